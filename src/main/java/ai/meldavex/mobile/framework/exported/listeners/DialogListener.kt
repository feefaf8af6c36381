/*
 * Declares callbacks for a browser dialog opening, closing, and a page starting and finishing.
 * Each default body passes this listener and its argument to the matching DialogListeners dispatch
 * method.
 */
package ai.meldavex.mobile.framework.exported.listeners

import ai.meldavex.mobile.framework.exported.controllers.BrowserDialogController
import app.dialog.DialogListeners

interface DialogListener {
    fun onDialogOpen(dialogController: BrowserDialogController) {
        DialogListeners.dispatchOpenedWithController(this, dialogController)
    }

    fun onDialogClosed() {
        DialogListeners.dispatchOpened(this)
    }

    fun onStarted(url: String) {
        DialogListeners.dispatchUrlLoaded(this, url)
    }

    fun onFinished(url: String) {
        DialogListeners.dispatchUrlChanged(this, url)
    }

}
