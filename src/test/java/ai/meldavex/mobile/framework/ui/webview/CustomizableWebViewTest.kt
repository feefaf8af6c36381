package ai.meldavex.mobile.framework.ui.webview

import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionTyped
import android.app.Application
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.webkit.HttpAuthHandler
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.bridge.CartRepository
import app.bridge.RequestInterceptorRegistry
import app.bridge.TabEventListener
import app.bridge.ValueHolder
import app.bridge.ValueHolderImpl
import app.bridge.WebViewHooks
import app.config.ConfigEnvironment
import app.core.FileChooserHolder
import app.core.MainScreenHolder
import app.login.injection.CartCounterInjection
import app.login.injection.InjectionStore
import app.webview.ContentInterceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import shop.ShopSite

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomizableWebViewTest {

    private val credentials = ValueHolderImpl()
    private lateinit var activity: AppCompatActivity

    /** The web views' download and upload routing; the main screen's is not part of these tests. */
    private object NoHooks : WebViewHooks {
        override fun setErrorListener(listener: MainScreenHolder?) = Unit
        override fun setPageListener(listener: FileChooserHolder?) = Unit
        override fun showFileChooser(cb: ValueCallback<Array<Uri>>?, fcp: WebChromeClient.FileChooserParams?) = Unit
        override fun handleDownload(url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) = false
    }

    @Before
    fun setUp() {
        startKoin { modules(module { single<ValueHolder> { credentials }; single<WebViewHooks> { NoHooks } }) }
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun pageLoad(webView: CustomizableWebView, url: String) {
        webView.loadUrl(url)
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, url, null)
        client.onPageFinished(webView, url)
    }

    @Test
    fun runsEachScriptAtItsRunTypeOnMatchingPages() {
        val webView = CustomizableWebView(activity)
        val bucket = InjectionStore().getInjectionList(1)
        bucket.addInjection(JsInjectionTyped("start()", JsInjection.RunType.Start))
        bucket.addInjection(JsInjectionTyped("cartEnd()", JsInjection.RunType.End, Regex("https://shop.test/cart.*")))
        bucket.addInjection(JsInjectionTyped("poll()", JsInjection.RunType.Continuous))
        webView.injectionTome = bucket

        webView.loadUrl("https://shop.test/cart?id=1")
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://shop.test/cart?id=1", null)
        assertEquals("start()", shadowOf(webView).lastEvaluatedJavascript)
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://shop.test/cart?id=1")
        assertEquals("cartEnd()", shadowOf(webView).lastEvaluatedJavascript)
        webView.injectContinuousScripts()
        assertEquals("poll()", shadowOf(webView).lastEvaluatedJavascript)

        // The document_end script's pattern does not match the home page.
        pageLoad(webView, "https://shop.test/")
        assertEquals("start()", shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun reportsCounterValuesThatThePageReturnsOnceLoaded() {
        val webView = CustomizableWebView(activity)
        val counters = CartRepository()
        val heard = ArrayList<String>()
        counters.setTabListener(object : TabEventListener {
            override fun onTabOpened(id: Int, data: String) { heard += "changed $data=$id" }
            override fun onTabClosed(id: Int, data: String) { heard += "first $data=$id" }
        })
        val bucket = InjectionStore().getInjectionList(2)
        bucket.addInjection(CartCounterInjection("cart", "document.querySelector('.cart-count').innerText", counters))
        webView.injectionTome = bucket
        fun pageAnswers(result: String) {
            webView.injectContinuousScripts()
            assertEquals("document.querySelector('.cart-count').innerText", shadowOf(webView).lastEvaluatedJavascript)
            shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue(result)
        }

        webView.loadUrl("https://shop.test/")
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://shop.test/", null)
        webView.injectContinuousScripts()
        assertNull(shadowOf(webView).lastEvaluatedJavascript)
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://shop.test/")
        pageAnswers("\"2\"")
        pageAnswers("\"2\"")
        pageAnswers("\"5\"")
        pageAnswers("null")

        assertEquals(listOf("first cart=2", "changed cart=5", "changed cart=0"), heard)
        assertEquals(0, counters.indexOfTab("cart"))
    }

    @Test
    fun answersHttpAuthFromTheEnvironmentCredentials() {
        val webView = CustomizableWebView(activity)
        val answers = ArrayList<Pair<String, String>>()
        val handler = object : HttpAuthHandler() {
            override fun proceed(username: String, password: String) {
                answers += username to password
            }
        }
        val client = shadowOf(webView).webViewClient

        client.onReceivedHttpAuthRequest(webView, handler, "shop.test", "staging")
        assertTrue(answers.isEmpty())

        credentials.setValue(ConfigEnvironment("stage-user", "stage-pass"))
        client.onReceivedHttpAuthRequest(webView, handler, "shop.test", "staging")
        assertEquals(listOf("stage-user" to "stage-pass"), answers)
    }

    @Test
    fun answersAJsPromptWithTheTypedValue() {
        val webView = CustomizableWebView(activity)
        var answered: JsResult? = null
        val result = JsPromptResult { answered = it }

        assertTrue(shadowOf(webView).webChromeClient!!.onJsPrompt(webView, "https://shop.test/", "Voucher code?", "SALE", result))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Voucher code?", dialog.findViewById<TextView>(R.id.message)!!.text.toString())
        val field = dialog.findViewById<EditText>(R.id.value)!!
        assertEquals("SALE", field.text.toString())
        field.setText("WINTER24")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(answered === result)
        assertTrue(result.result)
        assertEquals("WINTER24", result.stringResult)
    }

    @Test
    fun cancelsAJsConfirmOnTheNegativeButton() {
        val webView = CustomizableWebView(activity)
        val result = JsResult { }

        shadowOf(webView).webChromeClient!!.onJsConfirm(webView, "https://shop.test/", "Empty the cart?", result)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(result.result)
    }

    @Test
    fun rewritesAMatchingResponseFetchedFromTheSite() {
        val site = ShopSite.start(0)
        try {
            val webView = CustomizableWebView(activity)
            webView.interceptors = RequestInterceptorRegistry().apply {
                addInterceptor(ContentInterceptor(
                    arrayListOf(object : ContentInterceptor.TextBehaviour {
                        override fun transform(input: String) = input.replace("<div class=\"app-banner\">Get our app</div>", "")
                    }),
                ) { it.url.path == "/" })
            }
            val client = shadowOf(webView).webViewClient

            val page = client.shouldInterceptRequest(webView, request("${site.origin()}/"))!!
            assertEquals("text/html", page.mimeType)
            val text = page.data.readBytes().toString(Charsets.UTF_8)
            assertTrue(text.contains("<h1>Welcome</h1>"))
            assertFalse(text.contains("Get our app"))
            assertNull(client.shouldInterceptRequest(webView, request("${site.origin()}/catalog")))
        } finally {
            site.stop()
        }
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = mapOf("Referer" to "https://shop.test/")
    }
}
