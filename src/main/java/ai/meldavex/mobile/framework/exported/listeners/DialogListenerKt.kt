/*
 * Wraps a public DialogListener in an anonymous BrowserWindowHost.DialogListener whose callbacks
 * pass straight through. It maps onDialogStarted and onDialogFinished to onStarted and onFinished.
 * The JvmName fixes the name of the Java facade class.
 */
@file:JvmName("DialogListenerKt")

package ai.meldavex.mobile.framework.exported.listeners

import ai.meldavex.mobile.framework.exported.controllers.BrowserDialogController
import app.bridge.BrowserWindowHost

fun DialogListener.toInternalListener(): BrowserWindowHost.DialogListener {
    // Every call builds a new wrapper object, so two calls never return the same instance.
    return object : BrowserWindowHost.DialogListener {
        override fun onDialogClosed() {
            this@toInternalListener.onDialogClosed();
        }

        override fun onDialogFinished(url: String) {
            this@toInternalListener.onFinished(url)
        }

        override fun onDialogOpen(dialogController: BrowserDialogController) {
            this@toInternalListener.onDialogOpen(dialogController)
        }

        override fun onDialogStarted(url: String) {
            this@toInternalListener.onStarted(url)
        }
    };

}
