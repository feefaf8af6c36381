package app.dialog

import ai.meldavex.mobile.framework.exported.controllers.BrowserDialogController
import ai.meldavex.mobile.framework.exported.listeners.DialogListener

/**
 * Each dispatch method calls the matching on method, and every on method has an empty body, so
 * forwarding never reaches the listener.
 */
object DialogListeners {
    fun onOpened(ignored: DialogListener) {}
    fun onUrlLoaded(ignored: DialogListener, url: String) {}
    fun onUrlChanged(ignored: DialogListener, url: String) {}
    fun onOpenedWithController(ignored: DialogListener, dialogController: BrowserDialogController) {}

    fun dispatchOpened(listener: DialogListener) {
        onOpened(listener)
    }

    fun dispatchOpenedWithController(listener: DialogListener, controller: BrowserDialogController) {
        onOpenedWithController(listener, controller)
    }

    fun dispatchUrlLoaded(listener: DialogListener, s: String) {
        onUrlLoaded(listener, s)
    }

    fun dispatchUrlChanged(listener: DialogListener, s: String) {
        onUrlChanged(listener, s)
    }
}
