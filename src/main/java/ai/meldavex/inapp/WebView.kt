/*
 * Builds the WebView that renders in-app content. It enables JavaScript and registers the
 * Campaign, Privacy and Device bridge objects. On each page load it defines a Grow global that
 * groups those bridges with the safe-area insets. Once the page finishes, it injects a bundled
 * fonts stylesheet. It also serves bundled fonts for three specific font file requests and routes
 * the page's console messages to the logger.
 */
package ai.meldavex.inapp

import ai.meldavex.grow.R
import ai.meldavex.util.Logger
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebViewClient

@SuppressLint("ViewConstructor")
internal class WebView(
    context: Context,
    deviceJavascriptInterface: DeviceJavascriptInterface,
    campaignJavascriptInterface: GrowJavascriptInterface,
    privacyJavascriptInterface: PrivacyJavascriptInterface,
    private val logger: Logger? = null
) : android.webkit.WebView(context) {

    /**
     * These hold the display cutout insets in pixels. They stay 0 below API 28 or when no cutout
     * is reported.
     */
    private var safeAreaTop: Int
    private var safeAreaBottom: Int
    private var safeAreaLeft: Int
    private var safeAreaRight: Int

    init {
        safeAreaTop = 0
        safeAreaBottom = 0
        safeAreaLeft = 0
        safeAreaRight = 0

        setGrowWebViewProperties(deviceJavascriptInterface, campaignJavascriptInterface, privacyJavascriptInterface)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The cutout insets are captured before default inset handling runs, so the next
            // loadScriptVariable call reports them.
            setOnApplyWindowInsetsListener { _, insets ->
                insets.displayCutout?.let { cutout ->
                    safeAreaTop = cutout.safeInsetTop
                    safeAreaBottom = cutout.safeInsetBottom
                    safeAreaLeft = cutout.safeInsetLeft
                    safeAreaRight = cutout.safeInsetRight
                }
                onApplyWindowInsets(insets)
            }
        }
    }

    /**
     * Defines Grow and copies in only those bridge objects that exist. For example, a top inset of
     * 80 with the others 0 gives Grow.View.safeAreaInsets {top: 80, bottom: 0, left: 0, right: 0}.
     */
    private fun loadScriptVariable() {
        evaluateJavascript("" +
                "Grow = {};" +
                "if(typeof(Device) !== 'undefined') {" +
                "  Grow.Device = Device;" +
                "};" +
                "if(typeof(Privacy) !== 'undefined') {" +
                "  Grow.Privacy = Privacy;" +
                "};" +
                "if(typeof(Campaign) !== 'undefined') {" +
                "  Grow.Campaign = Campaign;" +
                "};" +
                "Grow.View = {" +
                "    safeAreaInsets: {" +
                "       top : $safeAreaTop," +
                "        bottom : $safeAreaBottom," +
                "        left : $safeAreaLeft," +
                "        right :$safeAreaRight," +
                "    }" +
                "};", null)
    }

    /**
     * Reads the raw fonts resource as text and runs a javascript: URL that appends it to the
     * document head as a style element.
     */
    private fun injectFontsCSS(webView: android.webkit.WebView) {
        val fontsFile = context.resources.openRawResource(R.raw.fonts)
        val fontsCSS = fontsFile.bufferedReader().use { it.readText() }
        val fontsCSSCommand = "" +
                "javascript:(function() { \n" +
                "        var node = document.createElement('style');\n" +
                "        node.type = 'text/css';\n" +
                "        node.innerHTML = '$fontsCSS';\n" +
                "        document.head.appendChild(node);\n" +
                "        })()"
        webView.loadUrl(fontsCSSCommand)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setGrowWebViewProperties(
        deviceJavascriptInterface: DeviceJavascriptInterface,
        campaignJavascriptInterface: GrowJavascriptInterface,
        privacyJavascriptInterface: PrivacyJavascriptInterface
    ) {
        settings.javaScriptEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        // The three bridge names below are the globals that loadScriptVariable checks with typeof.
        settings.allowFileAccess = true
        settings.setSupportMultipleWindows(true)
        settings.mediaPlaybackRequiresUserGesture = false
        addJavascriptInterface(campaignJavascriptInterface, "Campaign")
        addJavascriptInterface(privacyJavascriptInterface, "Privacy")
        addJavascriptInterface(deviceJavascriptInterface, "Device")

        // Maps console levels to logger levels: LOG and TIP go to info, WARNING to warn, ERROR to
        // error and anything else to debug.
        webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                return logger?.let {
                    val message = "(${consoleMessage.sourceId()}:${consoleMessage.lineNumber()})" +
                            " ${consoleMessage.message()}"
                    when (consoleMessage.messageLevel()) {
                        ConsoleMessage.MessageLevel.LOG,
                        ConsoleMessage.MessageLevel.TIP -> {
                            logger.i(message)
                        }
                        ConsoleMessage.MessageLevel.WARNING -> {
                            logger.w(message)
                        }
                        ConsoleMessage.MessageLevel.ERROR -> {
                            logger.e(message, null)
                        }
                        else -> logger.d(message)
                    }
                    // Returns true only when a logger is present; otherwise false leaves the
                    // message to the default handling.
                    true
                } ?: false
            }
        }

        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: android.webkit.WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Grow is defined at page start and again at page finish, and the later run picks
                // up any insets captured since.
                loadScriptVariable()
            }

            override fun onPageFinished(view: android.webkit.WebView, url: String) {
                super.onPageFinished(view, url)
                loadScriptVariable()
                injectFontsCSS(view)
            }

            override fun shouldInterceptRequest(
                view: android.webkit.WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // Only GET requests are matched, by exact last path segment. For example, a
                // request whose path ends in /fonts/Helvetica.ttf gets the bundled inter_regular
                // font. Each of the three names is served with type font/ttf and a null encoding.
                request?.let {
                    if (request.method == "GET") {
                        request.url.lastPathSegment?.let {
                            when (it) {
                                "Helvetica.ttf" -> {
                                    return WebResourceResponse(
                                        "font/ttf",
                                        null,
                                        resources.openRawResource(R.raw.inter_regular)
                                    )
                                }
                                "ProximaNovaAlt-Regular.otf" -> {
                                    return WebResourceResponse(
                                        "font/ttf",
                                        null,
                                        resources.openRawResource(R.raw.mulish_regular)
                                    )
                                }
                                "AvenirLTStd-Book.otf" -> {
                                    return WebResourceResponse(
                                        "font/ttf",
                                        null,
                                        resources.openRawResource(R.raw.nunito_regular)
                                    )
                                }
                            }
                        }
                    }
                }
                // Every unmatched request falls through to default loading.
                return super.shouldInterceptRequest(view, request)
            }
        }
    }
}
