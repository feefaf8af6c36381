/*
 * Wraps a public FullScreenBrowserListener in an anonymous BrowserWindowHost.BrowserListener that
 * internal code can call. onBrowserOpen and onBrowserClosed pass through under the same names,
 * while onBrowserStarted and onBrowserFinished go to onStarted and onFinished.
 */
@file:JvmName("FullScreenBrowserListenerKt")

package ai.meldavex.mobile.framework.exported.listeners

import ai.meldavex.mobile.framework.exported.controllers.FullScreenBrowserController
import app.bridge.BrowserWindowHost

fun FullScreenBrowserListener.toInternalListener(): BrowserWindowHost.BrowserListener {
    // Each call returns a new wrapper object.
    return object : BrowserWindowHost.BrowserListener {
        override fun onBrowserOpen(controller: FullScreenBrowserController) {
            this@toInternalListener.onBrowserOpen(controller)
        }

        override fun onBrowserClosed() {
            this@toInternalListener.onBrowserClosed()
        }

        override fun onBrowserStarted(url: String) {
            this@toInternalListener.onStarted(url)
        }

        override fun onBrowserFinished(url: String) {
            this@toInternalListener.onFinished(url)
        }

    }
}
