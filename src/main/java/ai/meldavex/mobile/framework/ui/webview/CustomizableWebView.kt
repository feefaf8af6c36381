/*
 * Wraps an Android WebView so that its page events, script injections, request interception and
 * browser prompts all pass through one WebViewController. The constructors apply fixed settings
 * and install a WebViewClient, a WebChromeClient and a download listener. Those callbacks read the
 * controller's listeners, injector and interceptors at the moment each event fires, so setters may
 * be called at any time after construction. Popup windows get a fresh hidden CustomizableWebView
 * whose first real page start is reported through the controller's new-window listener. Touch and
 * overscroll handling switch a parent SwipeRefreshLayout off and on.
 */
package ai.meldavex.mobile.framework.ui.webview

import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.experimental.ExperimentalFlags
import ai.meldavex.mobile.framework.exported.data.PageLoadingError
import ai.meldavex.mobile.framework.exported.delegates.CustomViewDelegate
import ai.meldavex.mobile.framework.exported.delegates.SectionJsDialogsDelegate
import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection

import app.core.JsInjector
import app.core.LocationPermissionRequest
import app.core.MainScreenLocationDelegate
import app.bridge.InterceptorRegistry
import app.bridge.RequestInterceptorRegistry
import app.bridge.ValueHolder
import app.bridge.WebViewHooks
import app.location.LocationDelegate
import logging.Logger
import app.login.injection.InjectionBucket
import app.login.injection.InjectionStores
import app.webview.InjectionCallbacks
import app.webview.PageStateListener
import app.webview.WebViewController

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.HttpAuthHandler
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Needed because the deprecated overloads, such as onReceivedError with an int error code, are
 * overridden below.
 */
@Suppress("DEPRECATION")
class CustomizableWebView : WebView, KoinComponent {

    /**
     * Both values are resolved from Koin while the view is constructed, so Koin must already be
     * started with these types defined, or construction throws.
     */
    private val webViewHooks: WebViewHooks = get()
    /**
     * Supplies the environment credentials that onReceivedHttpAuthRequest may pass to the auth
     * handler.
     */
    private val authCredentials: ValueHolder = get()

    /**
     * Holds all per-view state that the clients read at event time: listeners, the URL-override
     * callback, the injector, the injection bucket and the interceptor registry.
     */
    private val controller: WebViewController = WebViewController(WebViewScriptRunner())

    /**
     * Every interface registered through addJsInterface is kept here in the order it was added.
     */
    private val jsInterfaceList = ArrayList<JsInterfaceInjection>()
    /**
     * Returns the backing list itself rather than a copy, so later additions show through a
     * reference that was read earlier.
     */
    val jsInterfaces: List<JsInterfaceInjection>
        get() = jsInterfaceList

    /**
     * Used until setJsDialogDelegate replaces it; the chrome client asks it first for each alert,
     * confirm and prompt.
     */
    private var jsDialogDelegate: SectionJsDialogsDelegate = SectionJsDialogsDelegate()

    /**
     * Only onGeolocationPermissionsShowPrompt reads this; while it is null, location prompts are
     * left unanswered.
     */
    private var locationDelegate: LocationDelegate? = null
    var customViewDelegate: CustomViewDelegate? = null
    var customCloseWindowDelegate: (() -> Unit)? = null
    /**
     * Off by default; while it is off, onOverScrolled never re-enables a parent
     * SwipeRefreshLayout.
     */
    var allowPullToRefresh = false

    /**
     * Delegate used for OS based run calls to WebView.evaluateJavascript.
     */
    inner class WebViewScriptRunner: WebViewController.ScriptHost, InjectionRunner {

        /**
         * Reads the url of the enclosing WebView, so it is null before any page has loaded.
         */
        override val currentUrl: String?
            get() = url

        /**
         * The handler receives the raw result string that evaluateJavascript returns, together
         * with this runner, so it can start follow-up scripts on the same view.
         */
        override fun evaluateScript(
                script: String,
                resultHandler: (String, InjectionRunner) -> Unit
        ) {
            evaluateJavascript(script) {
                resultHandler.invoke(it, this)
            }
        }

        /**
         * A single-shot injection is simply its script and its handler passed to evaluateScript.
         */
        override fun run(jsInjection: JsInjectionSingleShot) {
            evaluateScript(jsInjection.script, jsInjection.resultHandler)
        }

    }


    /**
     * With no bucket set, each read builds a new empty store that is not saved in the controller,
     * so changes made to it are lost.
     */
    var injections: InjectionBucket
        get() = controller.injections ?: InjectionStores.InjectionStore()
        set(injections) {
            // The bucket and a JsInjector built from it are replaced together, and the injector's
            // callbacks are bound to this controller, so start, continuous and finish injections
            // all use the same bucket.
            controller.injections = injections
            controller.jsInjector = JsInjector(injections).also { it.callbacks = InjectionCallbacks(controller) }
        }

    /**
     * With no registry set, each read returns a new empty registry that is not saved, so
     * interceptors added to it never reach shouldInterceptRequest.
     */
    var interceptors: InterceptorRegistry
        get() = controller.interceptors ?: RequestInterceptorRegistry()
        set(interceptors) {
            controller.interceptors = interceptors
        }

    /**
     * All three constructors run the same four setup steps, so a view created in code behaves the
     * same as one inflated from XML.
     */
    constructor(context: Context) : super(context) {
        applySettings()
        setupWebViewClient()
        setupChromeClient()
        setupDownloadListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applySettings()
        setupWebViewClient()
        setupChromeClient()
        setupDownloadListener()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context,
                                                                                  attrs,
                                                                                  defStyleAttr) {
        applySettings()
        setupWebViewClient()
        setupChromeClient()
        setupDownloadListener()
    }

    /**
     * This is public, so calling it again replaces the current chrome client with a fresh one.
     */
    fun setupChromeClient() {
        webChromeClient = CustomChromeClient()
    }

    /**
     * Runs through the controller's script host rather than through the injector, so the script
     * runs once on the current page no matter what the injection bucket holds.
     */
    fun runInjection(injection: JsInjectionSingleShot) {
        controller.scriptHost.evaluateScript(injection.script, injection.resultHandler)
    }

    /** A pass of the section's periodic refresh: the continuous scripts run again. */
    fun refreshUi() = injectContinuousScripts()

    /**
     * Without a current URL, or before any injector exists, nothing runs; otherwise the injector
     * gets the URL and the Continuous run type.
     */
    fun injectContinuousScripts() {
        controller.scriptHost.currentUrl?.let {
            controller.jsInjector?.inject(it, JsInjection.RunType.Continuous)
        }
    }

    @SuppressLint("JavascriptInterface")
    fun addJsInterface(jsInterface: JsInterfaceInjection) {
        // The object is added to the list before it is registered, so jsInterfaces already
        // contains it when the page can reach it under jsInterface.name.
        jsInterfaceList += jsInterface
        addJavascriptInterface(jsInterface, jsInterface.name)
    }

    fun addJsInterfaces(jsInterfaces: List<JsInterfaceInjection>) {
        jsInterfaces.forEach { addJsInterface(it) }
    }

    /**
     * applySettings sets this to true at construction; hidden popup views set it to false so they
     * cannot open windows of their own.
     */
    var supportsOpeningNewWindows: Boolean
        get() = settings.supportMultipleWindows()
        set(value) {
            settings.setSupportMultipleWindows(value)
        }

    fun setupWebViewClient() {
        webViewClient = object: WebViewClient() {

            // Start-time injections are requested before the page-state listener hears of the new
            // page.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.trace("Started loading $url")
                controller.jsInjector?.inject(url, JsInjection.RunType.Start)
                controller.pageStateListener?.onPageStarted(url)
            }

            // Errors are mapped to two cases: for example ERROR_HOST_LOOKUP becomes NO_NETWORK,
            // while ERROR_TIMEOUT or any other code becomes OTHER.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                Logger.trace("Loading error is $errorCode $description")
                val error = if (errorCode == ERROR_HOST_LOOKUP) {
                    PageLoadingError.NO_NETWORK
                } else {
                    PageLoadingError.OTHER
                }
                controller.pageStateListener?.onPageNetworkError(error)
            }

            // The listener is always told first; when no credentials are held or the host differs,
            // the handler is left to the listener alone.
            override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler, host: String?, realm: String?) {
                controller.pageStateListener?.onAuthRequest(handler, host, realm)
                // Only the host of the page this view shows gets the environment credentials.
                if (authCredentials.hasValue() && host == Uri.parse(view?.url.orEmpty()).host) {
                    val value = authCredentials.value
                    handler.proceed(value.environmentAuthUsername, value.environmentAuthPassword)
                }
            }
            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                controller.pageStateListener?.onHttpError(errorResponse)
            }

            // The listener receives the handler and makes the proceed-or-cancel decision.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError) {
                controller.pageStateListener?.onPageSslError(error, handler)
            }

            // Android calls this off the main thread; each interceptor is tried in the order
            // getAll returns them, the first non-null response is served, and null means a normal
            // network load.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                Logger.trace("Checking for intercepting ${request.url}")
                val interceptors = controller.interceptors?.getAll().orEmpty()
                interceptors.forEach { interceptor ->
                    interceptor.intercept(request)?.let { return it }
                }
                return null
            }

            // With no override callback set, the result is false, so the WebView loads the URL
            // itself.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                Logger.trace("Checking for overriding ${request.url}")
                return controller.shouldOverrideUrl?.invoke(request) ?: false
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Logger.trace("Finished loading $url")
                // Page completion goes to the controller, which decides what runs next for this
                // URL.
                controller.onPageFinished(url)
            }
        }
    }

    /**
     * Used by hidden popup views so that their downloads reach this view's hooks and listener; it
     * reports 100 percent progress and a finished page, so listeners treat the navigation as over.
     */
    private fun forwardDownload(url: String, userAgent: String, contentDisposition: String, mimeType: String, contentLength: Long) {
        webViewHooks.handleDownload(url, userAgent, contentDisposition, mimeType, contentLength)
        controller.pageStateListener?.onPageProgress(url, 100)
        controller.onPageFinished(url)
    }


    /**
     * A download ends the navigation in the same way as in forwardDownload: the hooks get the file
     * details, then progress 100 and a page finish are reported.
     */
    fun setupDownloadListener() {
        setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            webViewHooks.handleDownload(
                url,
                userAgent,
                contentDisposition,
                mimeType,
                contentLength
            )
            controller.pageStateListener?.onPageProgress(url,100)
            controller.onPageFinished(url)
        }
    }

    inner class CustomChromeClient: WebChromeClient() {

        /**
         * The new view runs the full constructor setup; its download listener, settings and
         * callbacks are then overridden to serve as a popup owned by this view.
         */
        fun createHiddenWebView(): CustomizableWebView {
            val view = CustomizableWebView(context)
            view.setDownloadListener { url,
                                  userAgent,
                                  contentDisposition,
                                  mimeType,
                                  contentLength ->
                forwardDownload(url, userAgent, contentDisposition, mimeType, contentLength)
            }

            // These two settings repeat what applySettings already set in the new view's
            // constructor.
            view.settings.javaScriptEnabled = true
            view.settings.domStorageEnabled = true
            // Copies this view's user agent as it is right now, including any prefix or suffix
            // added so far.
            view.settings.userAgentString = settings.userAgentString
            view.supportsOpeningNewWindows = false

            // Replaces the popup's own page-state listener, so that only its first real page start
            // reaches the opener.
            view.setCustomPageStateListener(object: PageStateListener {

                private var started = false

                override fun onPageStarted(url: String) {
                    Logger.trace("URL is $url")
                    // A start for about:blank is skipped, and the started flag lets only the first
                    // other URL through, so the new-window listener fires at most once for each
                    // popup.
                    if (!started && url != "about:blank") {
                        started = true
                        controller.newWindowListener?.invoke(url, view)
                    }
                }
                override fun onPageProgress(url: String, progress: Int) = Unit
                override fun onPageFinished(url: String)= Unit
                override fun onPageSslError(error: SslError, handler: SslErrorHandler) = Unit
                override fun onHttpError(errorResponse: WebResourceResponse) = Unit
                override fun onAuthRequest(handler: HttpAuthHandler, host: String?, realm: String?) = Unit
                override fun onPageNetworkError(error: PageLoadingError) = Unit
            })

            // The lambda reads this view's override callback at request time, so a callback set
            // after the popup opened still applies to it.
            view.setCustomShouldOverrideUrl { request -> controller.shouldOverrideUrl?.invoke(request) ?: false }

            return view
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

            // A null URL is passed as an empty string, so listeners always receive a non-null URL.
            controller.pageStateListener?.onPageProgress(view.url ?: "", newProgress)
        }

        /**
         * A blank 10 by 10 bitmap is returned, so a video without a poster shows no default
         * placeholder image.
         */
        override fun getDefaultVideoPoster(): Bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)

        /**
         * The new view is reported to newWindowCreatedListener before it is attached; returning
         * true after sending resultMsg tells the WebView that the window was created.
         */
        override fun onCreateWindow(view: WebView, dialog: Boolean, userGesture: Boolean, resultMsg: Message): Boolean {
            val newView = createHiddenWebView()

            controller.newWindowCreatedListener?.invoke(newView)

            (resultMsg.obj as WebView.WebViewTransport).setWebView(newView)
            // The transport carries the new view back to the WebView that asked for it; this step
            // relies on resultMsg.obj being the WebViewTransport that Android supplies.
            resultMsg.sendToTarget()
            return true
        }

        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
            // When the delegate handles the alert, it owns the result; otherwise a dialog is shown
            // and every way to close it settles the result.
            if (jsDialogDelegate.shouldOverrideJsAlert(view, url, message, result)) {
                return true
            }

            // Returning true below keeps the page waiting until the button calls confirm or
            // dismissing the dialog calls cancel.
            val builder = AlertDialog.Builder(context)
            builder.setMessage(message)

            builder.setPositiveButton(R.string.js_positive) { _, _ ->
                result.confirm()
            }
            builder.setOnCancelListener {
                result.cancel()
            }

            builder.create().show()
            return true
        }

        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
            // Only the positive button confirms; the negative button and dismissing the dialog
            // both cancel, so the page's confirm returns false in those cases.
            if (jsDialogDelegate.shouldOverrideJsConfirm(view, url, message, result)) {
                return true
            }

            val builder = AlertDialog.Builder(context)
            builder.setMessage(message)

            builder.setPositiveButton(R.string.js_positive) { _, _ ->
                result.confirm()
            }
            builder.setNegativeButton(R.string.js_negative) { _, _ ->
                result.cancel()
            }
            builder.setOnCancelListener {
                result.cancel()
            }

            builder.create().show()
            return true
        }

        @SuppressLint("InflateParams")
        override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult): Boolean {
            if (jsDialogDelegate.shouldOverrideJsPrompt(view, url, message, defaultValue, result)) {
                return true
            }

            // The prompt shows the message and an editable field, filled with defaultValue or left
            // empty when it is null.
            val layout = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null)
            // Both views are required to exist in dialog_prompt, and the non-null assertions throw
            // if either is missing.
            layout.findViewById<TextView>(R.id.message)!!.text = message
            layout.findViewById<EditText>(R.id.value)!!.setText(defaultValue ?: "")

            // Only the positive button confirms, using the field's text when it is pressed; the
            // negative button and dismissing the dialog both cancel.
            val builder = AlertDialog.Builder(context)
            builder.setView(layout)

            builder.setPositiveButton(R.string.js_positive) { _, _ ->
                result.confirm(layout.findViewById<EditText>(R.id.value)!!.text.toString())
            }
            builder.setNegativeButton(R.string.js_negative) { _, _ ->
                result.cancel()
            }
            builder.setOnCancelListener {
                result.cancel()
            }

            builder.create().show()
            return true
        }

        override fun onCloseWindow(window: WebView?) {
            // When a close delegate is set, it fully replaces the default handling.
            customCloseWindowDelegate?.let {
                it()
            } ?: super.onCloseWindow(window)
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            // The prompt goes ahead only when both the callback and a location delegate exist; the
            // delegate must be a MainScreenLocationDelegate, or the cast throws.
            if (callback != null && locationDelegate != null) {
                // A null origin is passed as an empty string.
                val originString = origin ?: ""
                (locationDelegate as MainScreenLocationDelegate)
                    .requestLocationPermission(LocationPermissionRequest(originString, callback))
            }
        }

        /**
         * The requested orientation is dropped; both overloads take the same path.
         */
        override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: CustomViewCallback?) {
            onShowCustomView(view, callback)
        }

        /**
         * With no delegate set, the page is told at once that the custom view was hidden, so it
         * does not stay in its full-screen state.
         */
        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            customViewDelegate?.onShowCustomView(view, callback)
                    ?: callback?.onCustomViewHidden()
        }

        /**
         * When a delegate is set, it handles hiding instead of the default handling.
         */
        override fun onHideCustomView() {
            customViewDelegate?.onHideCustomView()
                    ?: super.onHideCustomView()
        }

        /**
         * The dialog lists the origin and then each requested resource on its own line; the
         * positive button grants all of them, while the negative button or dismissing the dialog
         * denies the request.
         */
        override fun onPermissionRequest(request: PermissionRequest) {
            val resources = request.resources
            val builder = AlertDialog.Builder(context)
            builder.setMessage("${request.origin}\n\n${resources.joinToString("\n")}")

            builder.setPositiveButton(R.string.js_positive) { _, _ ->
                request.grant(resources)
            }
            builder.setNegativeButton(R.string.js_negative) { _, _ ->
                request.deny()
            }
            builder.setOnCancelListener {
                request.deny()
            }

            builder.create().show()
        }

        /**
         * Returning true hands filePathCallback to the hooks, which must answer it.
         */
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            webViewHooks.showFileChooser(filePathCallback, fileChooserParams)
            return true
        }
    }

    /**
     * A vertical overscroll means the content reached its top or bottom edge, so pull-to-refresh
     * comes back only then and only when allowed.
     */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // Only a direct parent of type SwipeRefreshLayout is affected; any other parent is
        // ignored.
        if (clampedY && allowPullToRefresh) {
            (this.parent as? SwipeRefreshLayout)?.isEnabled = true
        }
    }

    /**
     * Each touch goes to the WebView first; a new gesture then disables a SwipeRefreshLayout
     * parent, so scrolling inside the page does not start a refresh.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
            (this.parent as? SwipeRefreshLayout)?.isEnabled = false
        }
        // True is returned for every event, whatever the WebView's own handling returned.
        return true
    }

    fun setCustomNewWindowCreatedListener(listener: ((WebView) -> Unit)?) {
        controller.newWindowCreatedListener = listener
    }

    fun setCustomNewWindowListener(listener: ((url: String, view: CustomizableWebView) -> Unit)?) {
        controller.newWindowListener = listener
    }

    fun setCustomPageStateListener(listener: PageStateListener?) {
        controller.pageStateListener = listener
    }

    fun setCustomShouldOverrideUrl(shouldOverride: ((request: WebResourceRequest) -> Boolean)?) {
        controller.shouldOverrideUrl = shouldOverride
    }

    fun setJsDialogDelegate(delegate: SectionJsDialogsDelegate) {
        jsDialogDelegate = delegate
    }

    fun setLocationDelegate(delegate: LocationDelegate) {
        locationDelegate = delegate
    }

    /**
     * These settings are applied in each constructor, before the clients are set up.
     */
    fun applySettings() {
        settings.apply {
            // Third-party cookies are accepted for this view only.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this@CustomizableWebView, true)
            setSupportMultipleWindows(true)
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            loadWithOverviewMode = true
            useWideViewPort = true
            setGeolocationEnabled(true)
            // Removes the "; wv" token from the default user agent string before any prefix or
            // suffix is added.
            userAgentString = userAgentString.replace("; wv", "")
            // Whether media must wait for a user gesture comes from the experimental flags when
            // the view is built.
            mediaPlaybackRequiresUserGesture = ExperimentalFlags.get().mediaPlaybackRequiresUserGesture
        }
    }

    /**
     * Each call adds another prefix, separated by a space: prefix "A" on "Mozilla/5.0 X" gives "A
     * Mozilla/5.0 X".
     */
    fun setUserAgentPrefix(prefix: String) {
        settings.userAgentString = "$prefix ${settings.userAgentString}"
    }

    /**
     * Suffixes also pile up with each call: suffix "B" on "A Mozilla/5.0 X" gives "A Mozilla/5.0 X
     * B".
     */
    fun setUserAgentSuffix(suffix: String) {
        settings.apply {
            userAgentString = "${userAgentString} ${suffix}"
        }
    }

}
