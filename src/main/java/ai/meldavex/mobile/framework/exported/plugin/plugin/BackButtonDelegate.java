package ai.meldavex.mobile.framework.exported.plugin.plugin;

/**
 * Delegate interface for handling back button press events.
 */
public interface BackButtonDelegate {
    /**
     * The boolean result is the only feedback; the press carries no event data.
     */
    boolean onBackButton();
}
