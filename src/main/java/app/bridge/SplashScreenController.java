/*
 * Shows, hides and resets the splash screen, and keeps registered listeners that are notified
 * about the splash being shown or hidden.
 */
package app.bridge;

public interface SplashScreenController {
    void removeSplashListener(SplashScreenListener listener);

    void addSplashListener(SplashScreenListener listener);

    void showSplashScreen();

    void hideSplashScreen();

    void resetSplashScreen();

    /**
     * Listener for splash screen events
     */
    interface SplashScreenListener {
        void onSplashScreenToBeShown();
        void onSplashScreenToBeHidden();
    }
}
