/*
 * Gives sections and plugins one base class: each onPage* method forwards to a plugin-facing hook,
 * so a subclass that overrides only the hook still hears the event when the section calls the
 * onPage* name.
 */
package ai.meldavex.mobile.framework.section.listeners

import ai.meldavex.mobile.framework.exported.data.PageLoadingError
import android.net.http.SslError
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceResponse

/**
 * Events of one web section; each does nothing unless overridden. The section reports page events
 * under their onPage* names, which reach the plugins' names (onStarted, onFinished, ...).
 */
open class WebSectionListener {
    open fun onStarted(url: String) {}
    open fun onFinished(url: String) {}
    open fun onProgressChanged(url: String, progress: Int) {}
    open fun onPageLoadError(error: PageLoadingError) {}
    open fun onHttpError(errorResponse: WebResourceResponse) {}
    open fun onPageSslError(error: SslError, handler: SslErrorHandler) {}
    open fun onAuthRequest(handler: HttpAuthHandler, host: String?, realm: String?) {}
    /**
     * onUrlRequested, onDomContentLoaded, onHttpError, onPageSslError and onAuthRequest have no
     * onPage* method here that forwards to them.
     */
    open fun onUrlRequested(url: String) {}
    open fun onLoadedEnoughToShow(url: String) {}
    open fun onDomContentLoaded(url: String) {}
    open fun onPageLoadingFinished(url: String) {}

    /**
     * A subclass that overrides an onPage* method without calling super cuts off the matching
     * hook.
     */
    open fun onPageStarted(url: String) = onStarted(url)
    open fun onPageFinished(url: String) = onFinished(url)
    open fun onPageProgress(url: String, progress: Int) = onProgressChanged(url, progress)
    open fun onPageNetworkError(error: PageLoadingError) = onPageLoadError(error)
    /**
     * One event reaches two hooks, in this order: onLoadedEnoughToShow first, then
     * onPageLoadingFinished.
     */
    open fun onPageLoaded(url: String) {
        onLoadedEnoughToShow(url)
        onPageLoadingFinished(url)
    }
}
