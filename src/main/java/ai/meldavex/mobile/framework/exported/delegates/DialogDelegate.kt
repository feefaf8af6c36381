/*
 * Overrides each DialogListener callback so that it hands this instance and its argument to a
 * matching static method on DialogListeners, instead of the listener's own default dispatch
 * methods.
 */
package ai.meldavex.mobile.framework.exported.delegates

import ai.meldavex.mobile.framework.exported.controllers.BrowserDialogController
import ai.meldavex.mobile.framework.exported.listeners.DialogListener
import app.dialog.DialogListeners

interface DialogDelegate : DialogListener {
    override fun onDialogOpen(dialogController: BrowserDialogController) {
        DialogListeners.onOpenedWithController(this, dialogController)
    }

    override fun onDialogClosed() {
        DialogListeners.onOpened(this)
    }

    override fun onStarted(url: String) {
        DialogListeners.onUrlLoaded(this, url)
    }

    override fun onFinished(url: String) {
        DialogListeners.onUrlChanged(this, url)
    }
}
