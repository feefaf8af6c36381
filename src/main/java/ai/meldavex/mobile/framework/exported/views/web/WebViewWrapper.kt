/*
 * Wraps a CustomizableWebView so callers control it through a small set of methods and never
 * handle the web view itself except through getView. The constructor connects the web view's
 * page-state callbacks to the listener list, so each page event is passed to every registered
 * WebSectionListener. URL override decisions go through an optional delegate stored in a field.
 * Injections and interceptors are kept in containers that are handed to the web view once, at
 * construction, and the add methods append to those same containers.
 */
package ai.meldavex.mobile.framework.exported.views.web

import ai.meldavex.mobile.framework.exported.data.PageLoadingError
import ai.meldavex.mobile.framework.exported.delegates.CustomViewDelegate
import ai.meldavex.mobile.framework.exported.delegates.SectionJsDialogsDelegate
import ai.meldavex.mobile.framework.exported.delegates.SectionUrlDelegate
import ai.meldavex.mobile.framework.interceptors.RequestInterceptor
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import ai.meldavex.mobile.framework.section.listeners.WebSectionListener
import ai.meldavex.mobile.framework.ui.webview.CustomizableWebView
import android.content.Context
import android.net.http.SslError
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.core.notifyEach
import app.login.injection.InjectionStore
import app.bridge.RequestInterceptorRegistry
import app.webview.PageStateListener
import viewutils.scrollToTop

class WebViewWrapper(context: Context) {

    private val webView = CustomizableWebView(context)
    /**
     * The init block assigns this list to the web view, and addInjection later adds entries to it.
     */
    private val injections = InjectionStore.InjectionList()
    private val interceptors = RequestInterceptorRegistry()
    /**
     * Notified in insertion order on every page event. The list allows duplicates, so a listener
     * added twice is called twice per event.
     */
    private val listeners = mutableListOf<WebSectionListener>()

    private var urlDelegate: SectionUrlDelegate? = null
    private var newWindowDelegate: ((String, WebView) -> Unit)? = null

    /**
     * Uses <= rather than == so that a negative scrollY, which can occur during overscroll, also
     * counts as being at the top.
     */
    fun isAtTop(): Boolean {
        return webView.scrollY <= 0
    }

    /**
     * Runs once per wrapper. Each callback below forwards to the current contents of listeners, so
     * listeners added after construction still receive events.
     */
    init {
        webView.injections = injections
        webView.interceptors = interceptors
        webView.setCustomPageStateListener(object : PageStateListener {
            override fun onPageStarted(url: String) {
                listeners.notifyEach { it.onStarted(url) }
            }

            override fun onPageFinished(url: String) {
                listeners.notifyEach { it.onFinished(url) }
            }

            // The same handler goes to every listener, so more than one listener may try to
            // proceed or cancel the same SSL error.
            override fun onPageSslError(error: SslError, handler: SslErrorHandler) {
                listeners.notifyEach { it.onPageSslError(error, handler) }
            }

            override fun onPageProgress(url: String, progress: Int) {
                listeners.notifyEach { it.onProgressChanged(url, progress) }
            }

            override fun onPageNetworkError(error: PageLoadingError) {
                listeners.notifyEach { it.onPageLoadError(error) }
            }

            override fun onHttpError(errorResponse: WebResourceResponse) {
                listeners.notifyEach { it.onHttpError(errorResponse) }
            }

            override fun onAuthRequest(handler: HttpAuthHandler, host: String?, realm: String?) {
                listeners.notifyEach { it.onAuthRequest(handler, host, realm) }
            }
        })
        // Reads urlDelegate on each request rather than capturing it, so a later call to
        // setUserUrlDelegate takes effect at once. With no delegate set, the lambda returns false.
        webView.setCustomShouldOverrideUrl { request ->
            urlDelegate?.shouldOverrideUrl(request.url.toString()) ?: false
        }
        webView.setCustomNewWindowListener { newWindowUrl, newWindow ->
            newWindowDelegate?.invoke(newWindowUrl, newWindow)
        }
    }

    fun addInjection(injection: JsInjection) {
        injections.addInjection(injection)
    }

    fun addInterceptor(interceptor: RequestInterceptor) {
        interceptors.addInterceptor(interceptor)
    }

    fun addInterface(jsInterface: JsInterfaceInjection) {
        webView.addJsInterface(jsInterface)
    }

    fun addListener(listener: WebSectionListener) {
        listeners.add(listener)
    }

    fun canGoBack(): Boolean {
        return webView.canGoBack()
    }

    /**
     * Returns null when the web view reports no URL, for example before any page has loaded.
     */
    fun getCurrentUrl(): String? = webView.url

    fun getView(): View {
        return webView
    }

    fun goBack() {
        webView.goBack()
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    fun refresh() {
        webView.reload()
    }

    fun removeListener(listener: WebSectionListener) {
        // Removes only the first matching entry, so a listener added twice stays registered once.
        listeners.remove(listener)
    }

    fun runInjection(injection: JsInjectionSingleShot) {
        webView.runInjection(injection)
    }

    fun scrollToTop(smooth: Boolean) {
        webView.scrollToTop(smooth)
    }

    fun setAllowPullToRefresh(allow: Boolean) {
        webView.allowPullToRefresh = allow
    }

    fun setCustomViewDelegate(delegate: CustomViewDelegate?) {
        webView.customViewDelegate = delegate
    }

    fun setJsDialogDelegate(delegate: SectionJsDialogsDelegate) {
        webView.setJsDialogDelegate(delegate)
    }

    fun setUserAgentPrefix(prefix: String) {
        webView.setUserAgentPrefix(prefix)
    }

    fun setUserAgentSuffix(suffix: String) {
        webView.setUserAgentSuffix(suffix)
    }

    /**
     * Passing null clears the delegate, and URL override checks fall back to false.
     */
    fun setUserUrlDelegate(urlDelegate: SectionUrlDelegate?) {
        this.urlDelegate = urlDelegate
    }
}
