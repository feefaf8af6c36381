/*
 * Hosts a web view in a FrameLayout and wires it to this browser's own injection store and
 * interceptor registry. initialize must come first for anything that touches webView, since
 * webView is lateinit and throws until set. addScripts and addInterceptors may come earlier,
 * because their stores are made at construction and handed to the web view in initialize. Only
 * page start, page finish and window close reach the listener; the other page events are dropped.
 */
package ai.meldavex.mobile.framework.ui.browsers

import ai.meldavex.mobile.framework.exported.data.PageLoadingError
import ai.meldavex.mobile.framework.exported.delegates.SectionUrlDelegate
import ai.meldavex.mobile.framework.interceptors.RequestInterceptor
import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import ai.meldavex.mobile.framework.ui.webview.CustomizableWebView
import android.content.Context
import android.net.http.SslError
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceResponse
import android.widget.FrameLayout
import app.bridge.RequestInterceptorRegistry
import app.login.injection.InjectionStores
import app.section.web.OverrideHandler
import app.webview.PageStateListener

/**
 * The in-app browser: a web view of its own (or the one a page opened for a new window) with its
 * own scripts, interceptors and JS interfaces, shown over the app.
 */
class InternalBrowser @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), InjectionRunner {

    /** Hears the browser's pages and its closing. */
    interface Listener {
        fun onStarted(url: String)
        fun onFinished(url: String)
        fun onBrowserClosed()
    }

    lateinit var webView: CustomizableWebView
        private set
    /**
     * Stays null until setUserUrlDelegate is called.
     */
    var urlDelegate: SectionUrlDelegate? = null
        private set
    private var listener: Listener? = null
    /**
     * Owned by this browser and shared with the web view, so scripts added before or after
     * initialize land in the same store.
     */
    private val injections = InjectionStores.InjectionStore()
    private val interceptors = RequestInterceptorRegistry()

    fun initialize(previousWebView: CustomizableWebView?, url: String, userAgent: String) {
        // Reuses the web view that a page opened for a new window, or else makes a new one.
        webView = previousWebView ?: CustomizableWebView(context)
        (webView.parent as? ViewGroup)?.removeView(webView)
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        webView.settings.userAgentString = userAgent
        webView.supportsOpeningNewWindows = false
        webView.injections = injections
        webView.interceptors = interceptors
        // The handler's result is cast to Boolean; any other result type throws
        // ClassCastException.
        webView.setCustomShouldOverrideUrl { OverrideHandler(1, this).invoke(it) as Boolean }
        // The listener field is read each time an event fires, so a listener set after initialize
        // still hears start and finish.
        webView.setCustomPageStateListener(object : PageStateListener {
            override fun onPageStarted(url: String) { listener?.onStarted(url) }
            override fun onPageFinished(url: String) { listener?.onFinished(url) }
            override fun onPageProgress(url: String, progress: Int) = Unit
            override fun onPageSslError(error: SslError, handler: SslErrorHandler) = Unit
            override fun onHttpError(errorResponse: WebResourceResponse) = Unit
            override fun onAuthRequest(handler: HttpAuthHandler, host: String?, realm: String?) = Unit
            override fun onPageNetworkError(error: PageLoadingError) = Unit
        })
        // The web view's close-window callback is reported to the listener as onBrowserClosed.
        webView.customCloseWindowDelegate = { listener?.onBrowserClosed() }
        // A window a page opened loads its url itself.
        if (previousWebView == null) webView.loadUrl(url)
    }

    /**
     * Only one listener is kept; a new one replaces the previous one.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setUserUrlDelegate(delegate: SectionUrlDelegate) {
        urlDelegate = delegate
    }

    /**
     * Goes straight to webView, so unlike the two methods below it needs initialize first.
     */
    fun addJsInterfaces(interfaces: List<JsInterfaceInjection>) = webView.addJsInterfaces(interfaces)

    fun addInterceptors(interceptors: List<RequestInterceptor>) = this.interceptors.addInterceptors(interceptors)

    fun addScripts(scripts: List<JsInjection>) = injections.addInjections(scripts)

    /**
     * Returns an empty string while the web view has no url.
     */
    fun getCurrentUrl(): String = webView.url ?: ""

    /**
     * Reads the script text now, through its source, and evaluates it on the current page.
     */
    override fun run(injection: JsInjectionSingleShot) {
        webView.evaluateJavascript(injection.script) { handleSingleShotResult(injection, this, it) }
    }

    /** The browser's periodic refresh: its continuous scripts run again. */
    fun refreshWebView() = webView.injectContinuousScripts()

    /** Goes back in the browser's history; false when there is none. */
    fun goBack(): Boolean = webView.canGoBack().also { if (it) webView.goBack() }

    companion object {
        @JvmStatic
        fun handleSingleShotResult(shot: JsInjectionSingleShot, browser: InternalBrowser, result: String?) {
            // evaluateJavascript may give null; it becomes an empty string, so a result handler
            // always receives a non-null String.
            shot.resultHandler(result ?: "", browser)
        }
    }
}
