/*
 * Fans splash-screen show and hide events out to registered listeners by passing the listener list
 * and the matching callback to BridgeHelpers.applyToEach.
 */
package app.bridge

import app.core.BridgeHelpers

class SplashScreenListenerRegistry : SplashScreenController {
    private val listeners = mutableListOf<SplashScreenController.SplashScreenListener>()

    override fun showSplashScreen() {
        BridgeHelpers.applyToEach(listeners, SplashScreenController.SplashScreenListener::onSplashScreenToBeShown)
    }

    /**
     * Reset drops every listener instead of changing what the splash screen shows; listeners must
     * register again to receive later events.
     */
    override fun resetSplashScreen() {
        listeners.clear()
    }

    override fun hideSplashScreen() {
        BridgeHelpers.applyToEach(listeners, SplashScreenController.SplashScreenListener::onSplashScreenToBeHidden)
    }

    override fun addSplashListener(listener: SplashScreenController.SplashScreenListener) {
        listeners.add(listener)
    }

    override fun removeSplashListener(listener: SplashScreenController.SplashScreenListener) {
        // Removes only the first equal entry, so a listener added twice stays registered once.
        listeners.remove(listener)
    }
}
