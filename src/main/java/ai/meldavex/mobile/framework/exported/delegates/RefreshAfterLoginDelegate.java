package ai.meldavex.mobile.framework.exported.delegates;

/**
 * A single abstract method, so a lambda can implement it.
 */
public interface RefreshAfterLoginDelegate {
	/**
	 * Refresh the content
	 */
	void refresh();
}
