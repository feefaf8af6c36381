package ai.meldavex.mobile.framework.exported.plugin.plugin;

/**
 * Listener interface for handling splash screen lifecycle events.
 */
public interface SplashscreenListener {

    /**
     * This method is called when the splash screen is about to be shown.
     */
    void onSplashScreenToBeShown();

    /**
     * This method is called when the splash screen is about to be hidden.
     */
    void onSplashScreenToBeHidden();
}
