/*
 * Declares callbacks for a full-screen browser opening, closing, and a page starting and
 * finishing. Each default body passes this listener and its argument to the matching
 * FullScreenBrowserListeners dispatch method, and implementers may override any of them.
 */
package ai.meldavex.mobile.framework.exported.listeners

import ai.meldavex.mobile.framework.exported.controllers.FullScreenBrowserController
import app.dialog.FullScreenBrowserListeners

interface FullScreenBrowserListener {
    fun onBrowserOpen(controller: FullScreenBrowserController) {
        FullScreenBrowserListeners.dispatchOpenedWithController(this, controller)
    }

    fun onBrowserClosed() {
        FullScreenBrowserListeners.dispatchClosed(this)
    }

    fun onStarted(url: String) {
        FullScreenBrowserListeners.dispatchUrlLoaded(this, url)
    }

    fun onFinished(url: String) {
        FullScreenBrowserListeners.dispatchUrlChanged(this, url)
    }

}
