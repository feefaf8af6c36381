package app.core

import ai.meldavex.mobile.framework.ui.browsers.InternalBrowser

/**
 * Kind 0 hands the in-app browser's events to its dialog (target, itself a listener); any other
 * kind hands the main screen's presenter (target) to the web views' file chooser routing
 * (WebViewHooks).
 */
class FileChooserHolder(private val kind: Int, private val target: Any) : InternalBrowser.Listener {
    val presenter: Any
        get() = target

    override fun onStarted(url: String) = (target as InternalBrowser.Listener).onStarted(url)

    override fun onFinished(url: String) = (target as InternalBrowser.Listener).onFinished(url)

    override fun onBrowserClosed() = (target as InternalBrowser.Listener).onBrowserClosed()
}
