/*
 * Adapts an InternalBrowser.Listener to BrowserWindowHost.BrowserCallbacks by forwarding each
 * finished, started and closed event, with its URL, to the wrapped listener.
 */
package ai.meldavex.mobile.framework

import ai.meldavex.mobile.framework.ui.browsers.InternalBrowser
import app.bridge.BrowserWindowHost

class BrowserCallbackAdapter(val listener: BrowserWindowHost.BrowserCallbacks) :
    InternalBrowser.Listener {
    override fun onFinished(url: String) {
        listener.onBrowserFinished(url)
    }

    override fun onBrowserClosed() {
        listener.onBrowserClosed()
    }

    override fun onStarted(url: String) {
        listener.onBrowserStarted(url)
    }
}
