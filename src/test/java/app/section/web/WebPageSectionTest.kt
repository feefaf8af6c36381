/*
 * Exercises a web page section under Robolectric, with a Koin graph of webModule plus test
 * bindings that record browser hand-offs and render native views as text. Each test builds the
 * section through section(), which creates the view, resumes it and starts it. The tests then feed
 * WebViewClient callbacks or pull-to-refresh events and check what reached the activity, the
 * WebView history or the section's controller. The last test shows the in-app browser dialog on
 * its own and checks its callback order, its script running and its close button.
 */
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
import ai.meldavex.mobile.framework.baseapp.pageRequest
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
import app.bridge.InterceptorStore
import app.bridge.WebViewHooks
import app.bridge.CounterStore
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
    /**
     * Each DataProvider call appends "modal url" or "in-app url", in call order.
     */
    private val opened = ArrayList<String>()
    /**
     * Real repositories, bound below as Koin singletons so that the section and the test share the
     * same instances.
     */
    private val counters = CartRepository()
    private val configs = ConfigRepository()

    /**
     * Every hook is a no-op, and handleDownload returns false for any download.
     */
    private object NoHooks : WebViewHooks {
        override fun setDownloadHolder(listener: MainScreenHolder?) = Unit
        override fun setUploadHolder(listener: FileChooserHolder?) = Unit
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
                single<InterceptorProvider> { InterceptorStore() }
                single<WebViewHooks> { NoHooks }
                single<DataProvider> { browsers }
                single<JsInterfaceRegistry> { JsInterfaceStore() }
                single<CounterStore> { counters }
                single<ViewHost> {
                    object : ViewHost {
                        /**
                         * Any native view requested is a TextView showing the requested URL.
                         */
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

    /**
     * Builds a started section whose navbar has the given buttons in its right-hand list; with no
     * arguments, the navbar has no buttons.
     */
    private fun section(vararg right: ButtonPresenter): WebPageSection {
        val navbar = NavbarPresenter(
            activity, ConfigHeaderStyle(Color.WHITE, Color.BLACK, Color.RED, 24f, 8f, 4f, 8f, false),
            TextTitle("Shop", Color.BLACK, "sans-serif", 18f), NavbarPresenter.TitleLayoutStrategy.CenterTitleLayout,
            arrayListOf(), arrayListOf(*right),
        )
        // An empty anonymous subclass is created with 0, an empty list and the shop's root URL;
        // then the view is created, and resume and start run in that order.
        return object : WebPageSection(activity, 0, navbar, emptyList(), config, "https://shop.test/") {}.also {
            activity.setContentView(it.createView())
            it.resume()
            it.start()
        }
    }

    /**
     * Asks the section's WebViewClient about a tap on url; true means the section handled it and
     * the WebView does not load it.
     */
    private fun click(section: WebPageSection, url: String): Boolean =
        shadowOf(section.webView).webViewClient.shouldOverrideUrlLoading(section.webView, pageRequest(url))

    @Test
    fun phoneAndNativeLinksOpenOutsideTheWebView() {
        val section = section()
        // A tel: link is taken out of the WebView and started as an activity whose data is the
        // same URI.
        assertTrue(click(section, "tel:+123"))
        assertEquals(Uri.parse("tel:+123"), shadowOf(activity).nextStartedActivity.data)

        assertTrue(click(section, "native://account"))
        assertEquals(View.VISIBLE, section.nativeViewContainer.visibility)
    }

    @Test
    fun historyClearedAfterALoadIsKeptForTheLinksFollowedNext() {
        val section = section()
        val web = section.webView
        // Records a link followed in the page: a new history entry, then the finish callback for
        // it.
        fun follow(url: String) {
            shadowOf(web).pushEntryToHistory(url)
            shadowOf(web).webViewClient.onPageFinished(web, url)
        }
        // A load through the controller, followed by its finish callback; the two links below are
        // followed only after it.
        section.getController().loadUrl("https://shop.test/catalog")
        shadowOf(web).webViewClient.onPageFinished(web, "https://shop.test/catalog")
        follow("https://shop.test/product/7")
        follow("https://shop.test/product/8")
        // Runs the work the section posted to the main thread during these callbacks before
        // history is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Two entries were pushed after the controller's load, so going back must still be
        // possible once that posted work has run.
        assertTrue(web.canGoBack())
    }

    @Test
    fun pullToRefreshReloadsUnlessAPluginTakesIt() {
        val section = section()
        // Reads SwipeRefreshLayout's private mListener by reflection to get the listener the
        // section installed; a rename of that field in the library breaks this lookup.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(section.pullToRefresh) as SwipeRefreshLayout.OnRefreshListener
        pull.onRefresh()
        // With no plugin listener set, a pull reloads the WebView once.
        assertEquals(1, shadowOf(section.webView).reloadInvocations)

        var taken = 0
        // Once a SwipeRefreshListener is set, the next pull goes to it, so the reload count stays
        // 1 and taken becomes 1.
        section.getController().setSwipeRefreshListener(SwipeRefreshListener { taken++ })
        pull.onRefresh()
        assertEquals(1, shadowOf(section.webView).reloadInvocations)
        assertEquals(1, taken)
    }

    @Test
    fun inAppBrowserShowsItsPageRunsItsScriptsAndClosesOnItsButton() {
        val events = ArrayList<String>()
        val listener = object : BrowserWindowHost.DialogCallbacks {
            override fun onDialogStarted(url: String) { events += "started $url" }
            override fun onDialogOpen(controller: BrowserDialogController) { events += "open ${controller.currentUrl}" }
            override fun onDialogFinished(url: String) { events += "finished $url" }
            override fun onDialogClosed() { events += "closed" }
        }
        val url = "https://shop.test/size-guide"
        // Shows the dialog on its own, outside any section, with ShopApp/2.3 as its user-agent
        // argument.
        val dialog = BrowserDialogFragment.show(activity, url, "ShopApp/2.3", listener)
        // Idling lets the fragment transaction commit, after which the dialog's WebView has loaded
        // the URL.
        shadowOf(Looper.getMainLooper()).idle()
        val web = dialog.browser.webView
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        shadowOf(web).webViewClient.onPageFinished(web, url)

        dialog.addScripts(listOf(JsInjectionTyped("window.poll()", JsInjection.RunType.Continuous)))
        // Advancing the looper by 150 ms lets the continuous script run, so it becomes the last
        // evaluated JavaScript.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        assertEquals("window.poll()", shadowOf(web).lastEvaluatedJavascript)

        // Tapping the close button and then idling dismisses the dialog.
        dialog.mRootView.findViewById<ImageView>(ai.meldavex.mobile.framework.R.id.iv_close_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // open comes before started, because onDialogOpen arrived before the replayed page start;
        // closed comes last.
        assertEquals(listOf("open $url", "started $url", "finished $url", "closed"), events)
        // Once closed, the fragment is no longer added to the activity.
        assertFalse(dialog.isAdded)
    }
}
