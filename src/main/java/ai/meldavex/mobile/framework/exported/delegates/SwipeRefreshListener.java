package ai.meldavex.mobile.framework.exported.delegates;

/**
 * A single abstract method, so a lambda can serve as listener.
 */
public interface SwipeRefreshListener {
    /**
     * Called when the content should be refreshed
     */
    void onRefresh();
}
