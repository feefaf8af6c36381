/*
 * Groups the full-screen browser events into pairs of methods, one dispatch method and one on
 * method per event. Each dispatch method hands its listener, and any URL string or controller, to
 * its on counterpart unchanged. As an object it holds no state, so callers may invoke the dispatch
 * methods in any order.
 */
package app.dialog

import ai.meldavex.mobile.framework.exported.controllers.FullScreenBrowserController
import ai.meldavex.mobile.framework.exported.listeners.FullScreenBrowserListener

/**
 * The dispatch methods call the on methods below, whose bodies are all empty. Forwarding therefore
 * has no effect on the FullScreenBrowserListener or its controller.
 */
object FullScreenBrowserListeners {
    fun onOpened(ignored: FullScreenBrowserListener) {}
    fun onClosed(ignored: FullScreenBrowserListener) {}
    fun onUrlLoaded(ignored: FullScreenBrowserListener, url: String) {}
    fun onUrlChanged(ignored: FullScreenBrowserListener, url: String) {}
    fun onOpenedWithController(ignored: FullScreenBrowserListener, controller: FullScreenBrowserController) {}

    fun dispatchOpened(listener: FullScreenBrowserListener) {
        onOpened(listener)
    }

    fun dispatchClosed(listener: FullScreenBrowserListener) {
        onClosed(listener)
    }

    fun dispatchOpenedWithController(listener: FullScreenBrowserListener, controller: FullScreenBrowserController) {
        onOpenedWithController(listener, controller)
    }

    /**
     * The string s is passed on as the url argument with no check or trimming; an empty string is
     * forwarded as it is.
     */
    fun dispatchUrlLoaded(listener: FullScreenBrowserListener, s: String) {
        onUrlLoaded(listener, s)
    }

    fun dispatchUrlChanged(listener: FullScreenBrowserListener, s: String) {
        onUrlChanged(listener, s)
    }
}
