package app.webview

import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.ui.webview.CustomizableWebView
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.bridge.InterceptorRegistry
import app.core.JsInjector
import app.login.injection.InjectionBucket

/**
 * State of one CustomizableWebView that its clients read: injections and interceptors, the page
 * listener and the url and window delegates.
 */
class WebViewController(val scriptHost: ScriptHost) {

    /** Runs scripts in the web view's current page. */
    interface ScriptHost {
        val currentUrl: String?
        fun evaluateScript(script: String, resultHandler: (String, InjectionRunner) -> Unit)
    }

    var injections: InjectionBucket? = null
    var interceptors: InterceptorRegistry? = null
    var jsInjector: JsInjector? = null
    var pageStateListener: PageStateListener? = null
    var shouldOverrideUrl: ((WebResourceRequest) -> Boolean)? = null
    var newWindowListener: ((String, CustomizableWebView) -> Unit)? = null
    var newWindowCreatedListener: ((WebView) -> Unit)? = null

    /** The document_end scripts run before the listener hears of the finished page. */
    fun onPageFinished(url: String) {
        jsInjector?.inject(url, JsInjection.RunType.End)
        pageStateListener?.onPageFinished(url)
    }
}
