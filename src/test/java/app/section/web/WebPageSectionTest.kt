package app.section.web

import ai.meldavex.mobile.framework.exported.delegates.SwipeRefreshListener
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.bridge.CartRepository
import app.bridge.ConfigRepository
import app.bridge.InterceptorProvider
import app.bridge.JsInterfaceRegistry
import app.bridge.JsInterfaceStore
import app.bridge.ViewHost
import app.bridge.ViewStateStore
import app.bridge.WebViewHooks
import app.bridge.WebViewHost
import app.config.Badge
import app.config.BadgeStyle
import app.config.ConfigExternalLinkPoliticsSet
import app.config.ConfigHeaderStyle
import app.config.ExternalLinkPolitic
import app.bridge.BrowserWindowHost
import ai.meldavex.mobile.framework.exported.controllers.BrowserDialogController
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionTyped
import android.widget.ImageView
import app.core.BrowserDialogFragment
import app.core.FileChooserHolder
import java.time.Duration
import app.core.MainScreenHolder
import app.image.ButtonImage
import app.config.mapper.ConfigManager
import app.login.injection.InjectionRegistry
import com.google.gson.JsonParser
import di.webModule
import android.webkit.HttpAuthHandler
import ai.meldavex.mobile.framework.ui.webview.CustomizableWebView
import kotlinx.coroutines.flow.MutableStateFlow
import navbar.button.ButtonPresenter
import navbar.button.ButtonState
import navbar.button.ButtonView
import navbar.button.ScriptButtonSource
import navbar.button.ShareButtonSource
import navbar.title.TextTitle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ui.navbar.NavbarPresenter

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebPageSectionTest {

    private lateinit var activity: AppCompatActivity
    private val opened = ArrayList<String>()
    private val counters = CartRepository()
    private val configs = ConfigRepository()

    private object NoHooks : WebViewHooks {
        override fun setErrorListener(listener: MainScreenHolder?) = Unit
        override fun setPageListener(listener: FileChooserHolder?) = Unit
        override fun showFileChooser(cb: ValueCallback<Array<Uri>>?, fcp: WebChromeClient.FileChooserParams?) = Unit
        override fun handleDownload(url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) = false
    }

    private val browsers = object : DataProvider {
        override fun forwardDownload(webView: CustomizableWebView?, url: String, userAgent: String) { opened += "modal $url" }
        override fun handleDownload(webView: CustomizableWebView?, url: String, userAgent: String) { opened += "in-app $url" }
    }

    @Before
    fun setUp() {
        startKoin {
            modules(webModule, module {
                single { configs }
                single<InterceptorProvider> { ViewStateStore() }
                single<WebViewHooks> { NoHooks }
                single<DataProvider> { browsers }
                single<JsInterfaceRegistry> { JsInterfaceStore() }
                single<WebViewHost> { counters }
                single<ViewHost> {
                    object : ViewHost {
                        override fun getView(pos: Int, url: String): View = TextView(activity).apply { text = url }
                        override fun addListener(listener: ViewHost.ViewFactory) = Unit
                        override fun removeListener(listener: ViewHost.ViewFactory) = Unit
                    }
                }
            })
        }
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
    }

    @After
    fun tearDown() = stopKoin()

    private val config = SectionConfig(
        showsProgress = true, showProgressOnLoad = true, progressHideThreshold = 80, blockProgressClicks = true,
        zoomDisabled = false, allowPullToRefresh = true, userAgentSuffix = "ShopApp/2.3",
        urlPatterns = listOf(Regex("https://shop\\.test/.*")),
        externalLinkPolitics = ConfigExternalLinkPoliticsSet(
            1, 4, listOf(ExternalLinkPolitic(Regex(".*\\.pdf"), 3), ExternalLinkPolitic(Regex(".*/lookbook/.*"), 2))
        ),
        drawerStyle = SectionConfig.DrawerStyle("#FFCCCCCC", "#FFFFFFFF"),
    )

    private fun section(vararg right: ButtonPresenter): WebPageSection {
        val navbar = NavbarPresenter(
            activity, ConfigHeaderStyle(Color.WHITE, Color.BLACK, Color.RED, 24f, 8f, 4f, 8f, false),
            TextTitle("Shop", Color.BLACK, "sans-serif", 18f), NavbarPresenter.TitleLayoutStrategy.CenterTitleLayout,
            arrayListOf(), arrayListOf(*right),
        )
        return object : WebPageSection(activity, 0, navbar, emptyList(), config, "https://shop.test/") {}.also {
            activity.setContentView(it.createView())
            it.resume()
            it.start()
        }
    }

    private fun click(section: WebPageSection, url: String): Boolean =
        shadowOf(section.webView).webViewClient.shouldOverrideUrlLoading(section.webView, object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })

    @Test
    fun pagesGetTheConfigsCredentialsAndTheirSectionsScripts() {
        val json = JsonParser.parseString(activity.assets.open("config_derived.json").bufferedReader().use { it.readText() }).asJsonObject
        json.add("environment", JsonParser.parseString("""{"environment_auth_username":"stage","environment_auth_password":"s3cret"}"""))
        configs.deliverConfig(ConfigManager(activity).parse(json.toString()))
        GlobalContext.get().get<InjectionRegistry>().getInjectionList(0)
            .addInjection(JsInjectionTyped("window.shopReady()", JsInjection.RunType.End))
        val section = section()
        val client = shadowOf(section.webView).webViewClient

        client.onPageFinished(section.webView, "https://shop.test/")
        assertEquals("window.shopReady()", shadowOf(section.webView).lastEvaluatedJavascript)
        val answered = ArrayList<String>()
        client.onReceivedHttpAuthRequest(section.webView, object : HttpAuthHandler() {
            override fun proceed(username: String, password: String) { answered += "$username:$password" }
        }, "shop.test", "staging")
        assertEquals(listOf("stage:s3cret"), answered)
    }

    @Test
    fun opensEachLinkAsItsPoliticSays() {
        val section = section()
        assertEquals("https://shop.test/", shadowOf(section.webView).lastLoadedUrl)

        assertFalse(click(section, "https://shop.test/cart"))
        assertTrue(click(section, "https://shop.test/catalog.pdf"))
        assertTrue(click(section, "https://shop.test/lookbook/summer"))
        assertEquals(listOf("in-app https://shop.test/catalog.pdf", "modal https://shop.test/lookbook/summer"), opened)

        assertTrue(click(section, "https://brand.test/about"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Uri.parse("https://brand.test/about"), shadowOf(activity).nextStartedActivity.data)

        assertTrue(click(section, "tel:+123"))
        assertEquals(Uri.parse("tel:+123"), shadowOf(activity).nextStartedActivity.data)

        assertTrue(click(section, "native://account"))
        assertEquals(View.VISIBLE, section.nativeViewContainer.visibility)
    }

    @Test
    fun pullToRefreshReloadsUnlessAPluginTakesIt() {
        val section = section()
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(section.pullToRefresh) as SwipeRefreshLayout.OnRefreshListener
        pull.onRefresh()
        assertEquals(1, shadowOf(section.webView).reloadInvocations)

        var taken = 0
        section.getController().setSwipeRefreshListener(SwipeRefreshListener { taken++ })
        pull.onRefresh()
        assertEquals(1, shadowOf(section.webView).reloadInvocations)
        assertEquals(1, taken)
    }

    @Test
    fun navbarButtonTakesTheStateItsScriptPicksWithTheCounterBadge() {
        val style = BadgeStyle(Color.RED, "sans-serif", Color.WHITE, 10f)
        val view = ButtonView(activity, ButtonView.Style(4f))
        val cart = ButtonPresenter(
            "window.cartState()",
            arrayListOf(
                ButtonState("full", ShareButtonSource, ButtonImage(ColorDrawable(Color.BLUE)), Badge("cart", false, style), Color.BLACK, Color.GRAY),
                ButtonState("empty", ScriptButtonSource("window.openCart()"), ButtonImage(ColorDrawable(Color.BLUE)), null, Color.BLACK, Color.GRAY),
            ),
            MutableStateFlow(emptyList()), view,
        )
        val section = section(cart)
        val badge = view.view.findViewById<TextView>(ai.meldavex.mobile.framework.R.id.buttonBadge)!!

        section.refreshUi()
        assertEquals("window.cartState()", shadowOf(section.webView).lastEvaluatedJavascript)
        shadowOf(section.webView).lastEvaluatedJavascriptCallback.onReceiveValue("\"full\"")
        assertEquals(View.VISIBLE, view.view.visibility)
        assertEquals(View.GONE, badge.visibility)

        counters.openTab(3, "cart")
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("3", badge.text.toString())
        counters.openTab(0, "cart")
        assertEquals(View.GONE, badge.visibility)

        view.view.performClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("https://shop.test/", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        section.refreshUi()
        shadowOf(section.webView).lastEvaluatedJavascriptCallback.onReceiveValue("\"empty\"")
        view.view.performClick()
        assertEquals("window.openCart()", shadowOf(section.webView).lastEvaluatedJavascript)
    }

    @Test
    fun inAppBrowserShowsItsPageRunsItsScriptsAndClosesOnItsButton() {
        val events = ArrayList<String>()
        val listener = object : BrowserWindowHost.DialogCallbacks {
            override fun onDialogStarted(config: String) { events += "started $config" }
            override fun onDialogOpen(browserListener: BrowserDialogController) { events += "open ${browserListener.currentUrl}" }
            override fun onDialogFinished(s: String) { events += "finished $s" }
            override fun onDialogClosed() { events += "closed" }
        }
        val url = "https://shop.test/size-guide"
        val dialog = BrowserDialogFragment.show(activity, url, "ShopApp/2.3", listener)
        shadowOf(Looper.getMainLooper()).idle()
        val web = dialog.browser.webView
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        shadowOf(web).webViewClient.onPageFinished(web, url)

        dialog.addScripts(listOf(JsInjectionTyped("window.poll()", JsInjection.RunType.Continuous)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        assertEquals("window.poll()", shadowOf(web).lastEvaluatedJavascript)

        dialog.mRootView.findViewById<ImageView>(ai.meldavex.mobile.framework.R.id.iv_close_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("open $url", "started $url", "finished $url", "closed"), events)
        assertFalse(dialog.isAdded)
    }
}
