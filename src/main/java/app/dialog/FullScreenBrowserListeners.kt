package app.dialog

import ai.meldavex.mobile.framework.exported.controllers.FullScreenBrowserController
import ai.meldavex.mobile.framework.exported.listeners.FullScreenBrowserListener

/**
 * The forward methods call the on methods below, whose bodies are all empty. Forwarding therefore
 * has no effect on the FullScreenBrowserListener or its controller.
 */
object FullScreenBrowserListeners {
    fun onOpened(ignored: FullScreenBrowserListener) {}
    fun onUrlLoaded(ignored: FullScreenBrowserListener, url: String) {}
    fun onUrlChanged(ignored: FullScreenBrowserListener, url: String) {}
    fun onOpenedWithController(ignored: FullScreenBrowserListener, controller: FullScreenBrowserController) {}

    fun forwardOpened(listener: FullScreenBrowserListener) {
        onOpened(listener)
    }

    fun forwardOpenedWithController(listener: FullScreenBrowserListener, controller: FullScreenBrowserController) {
        onOpenedWithController(listener, controller)
    }

    fun forwardUrlLoaded(listener: FullScreenBrowserListener, s: String) {
        onUrlLoaded(listener, s)
    }

    fun forwardUrlChanged(listener: FullScreenBrowserListener, s: String) {
        onUrlChanged(listener, s)
    }
}
