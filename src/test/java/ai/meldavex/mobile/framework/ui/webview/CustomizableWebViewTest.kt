/*
 * Drives a CustomizableWebView under Robolectric by calling its WebViewClient and WebChromeClient
 * callbacks by hand, because loadUrl here fires none of them. Each test starts Koin with a
 * credentials holder and a WebViewHooks that ignores downloads and uploads, and tearDown stops it,
 * so every test gets a fresh container. Scripts reach the view through an InjectionStore bucket.
 * The shadow's last evaluated JavaScript and its callback show what the page was asked to run and
 * let the test answer as the page would. The checks cover run timing per RunType and URL pattern,
 * counter answers feeding CartRepository listeners, HTTP auth, and a confirm dialog.
 */
package ai.meldavex.mobile.framework.ui.webview

import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionTyped
import android.app.Application
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.webkit.HttpAuthHandler
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.bridge.CartRepository
import app.bridge.CounterEventListener
import app.bridge.ValueHolder
import app.bridge.ValueHolderImpl
import app.bridge.WebViewHooks
import app.core.FileChooserHolder
import app.core.MainScreenHolder
import app.login.injection.CartCounterInjection
import app.login.injection.InjectionStore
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomizableWebViewTest {

    /**
     * A freshly built ValueHolderImpl, served by Koin as the ValueHolder; the HTTP auth test
     * relies on it holding no environment credentials.
     */
    private val credentials = ValueHolderImpl()
    private lateinit var activity: AppCompatActivity

    /** The web views' download and upload routing; the main screen's is not part of these tests. */
    private object NoHooks : WebViewHooks {
        override fun setDownloadHolder(listener: MainScreenHolder?) = Unit
        override fun setUploadHolder(listener: FileChooserHolder?) = Unit
        override fun showFileChooser(cb: ValueCallback<Array<Uri>>?, fcp: WebChromeClient.FileChooserParams?) = Unit
        override fun handleDownload(url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) = false
    }

    @Before
    fun setUp() {
        // Koin's global context can be started only once at a time, so this start must be paired
        // with the stopKoin in tearDown; otherwise the next test's startKoin throws.
        startKoin { modules(module { single<ValueHolder> { credentials }; single<WebViewHooks> { NoHooks } }) }
        // setup() takes the activity through create, start and resume, so it can host the dialog
        // that the confirm test opens.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // AppCompat's AlertDialog needs a Theme.AppCompat on its context, and the confirm test
        // builds one from this activity.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Fires onPageStarted and then onPageFinished, the order a real load follows, so scripts run
     * at both points. The null argument is the favicon.
     */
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
        webView.injections = bucket

        // The URL matches cartEnd()'s pattern, so all three scripts run on this page.
        webView.loadUrl("https://shop.test/cart?id=1")
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://shop.test/cart?id=1", null)
        // At page start only the Start script is evaluated.
        assertEquals("start()", shadowOf(webView).lastEvaluatedJavascript)
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://shop.test/cart?id=1")
        // At page finish the End script runs because its Regex matches the cart URL.
        assertEquals("cartEnd()", shadowOf(webView).lastEvaluatedJavascript)
        // Continuous scripts run only when asked for, as a repeating caller would.
        webView.injectContinuousScripts()
        assertEquals("poll()", shadowOf(webView).lastEvaluatedJavascript)

        // The document_end script's pattern does not match the home page.
        pageLoad(webView, "https://shop.test/")
        // start() is still the last script evaluated, so page finish ran nothing after it.
        assertEquals("start()", shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun reportsCounterValuesThatThePageReturnsOnceLoaded() {
        val webView = CustomizableWebView(activity)
        val counters = CartRepository()
        val heard = ArrayList<String>()
        // Records a counter's first value as "first" and any later change as "changed".
        counters.addCounterListener(object : CounterEventListener {
            override fun onCounterChanged(value: Int, counterId: String) { heard += "changed $counterId=$value" }
            override fun onCounterAdded(value: Int, counterId: String) { heard += "first $counterId=$value" }
        })
        val bucket = InjectionStore().getInjectionList(2)
        bucket.addInjection(CartCounterInjection("cart", "document.querySelector('.cart-count').innerText", counters))
        webView.injections = bucket
        // Runs the continuous script, checks that the counter's expression is what got evaluated,
        // then returns the given JSON-encoded result through the evaluation callback, as the page
        // would.
        fun pageAnswers(result: String) {
            webView.injectContinuousScripts()
            assertEquals("document.querySelector('.cart-count').innerText", shadowOf(webView).lastEvaluatedJavascript)
            shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue(result)
        }

        webView.loadUrl("https://shop.test/")
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://shop.test/", null)
        webView.injectContinuousScripts()
        // Before onPageFinished, injectContinuousScripts evaluates nothing.
        assertNull(shadowOf(webView).lastEvaluatedJavascript)
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://shop.test/")
        // Trace: "2" is the first value and reports onCounterAdded. The second "2" is unchanged
        // and reports nothing. "5" reports a change. The JSON null that follows is taken as 0 and
        // reported as a change.
        pageAnswers("\"2\"")
        pageAnswers("\"2\"")
        pageAnswers("\"5\"")
        pageAnswers("null")

        assertEquals(listOf("first cart=2", "changed cart=5", "changed cart=0"), heard)
        // The repository keeps the last value, 0 after the null answer.
        assertEquals(0, counters.getCounter("cart"))
    }

    @Test
    fun leavesHttpAuthUnansweredWithoutEnvironmentCredentials() {
        val webView = CustomizableWebView(activity)
        val answers = ArrayList<Pair<String, String>>()
        // Records every proceed call, so an empty list means the request was never answered with
        // credentials.
        val handler = object : HttpAuthHandler() {
            override fun proceed(username: String, password: String) {
                answers += username to password
            }
        }
        val client = shadowOf(webView).webViewClient

        // Host and realm are passed straight to the client, with no page load.
        client.onReceivedHttpAuthRequest(webView, handler, "shop.test", "staging")
        assertTrue(answers.isEmpty())
    }

    @Test
    fun cancelsAJsConfirmOnTheNegativeButton() {
        val webView = CustomizableWebView(activity)
        // The receiver ignores the confirm and cancel notices; the test reads result instead.
        val result = JsResult { }

        // onJsConfirm opens an AlertDialog, which ShadowDialog.getLatestDialog then returns.
        shadowOf(webView).webChromeClient!!.onJsConfirm(webView, "https://shop.test/", "Empty the cart?", result)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The dialog delivers button clicks through a Handler message, so the main looper must run
        // before the result is read.
        shadowOf(Looper.getMainLooper()).idle()

        // The negative button cancels, so the JsResult reports false.
        assertFalse(result.result)
    }
}
