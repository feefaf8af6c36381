/*
 * Declares the page events of one web view. WebViewController holds the listener and calls
 * onPageFinished only after that page's document_end injections have run.
 */
package app.webview

import ai.meldavex.mobile.framework.exported.data.PageLoadingError
import android.net.http.SslError
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceResponse

/** Page events of one CustomizableWebView, as its WebViewClient and WebChromeClient see them. */
interface PageStateListener {
    fun onPageStarted(url: String)
    fun onPageProgress(url: String, progress: Int)
    fun onPageFinished(url: String)
    /**
     * The handler decides whether the load goes on or stops. The WebView calls proceed or cancel
     * on it.
     */
    fun onPageSslError(error: SslError, handler: SslErrorHandler)
    fun onHttpError(errorResponse: WebResourceResponse)
    fun onAuthRequest(handler: HttpAuthHandler, host: String?, realm: String?)
    fun onPageNetworkError(error: PageLoadingError)
}
