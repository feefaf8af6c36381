package ai.meldavex.mobile.framework.baseapp

import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.ui.webview.CustomizableWebView
import ai.meldavex.mobile.framework.baseapp.plugins.CopyAndSharePlugin
import android.content.Intent
import app.bridge.GlobalPluginAccessPointImpl
import managers.PluginAccessPointImpl
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * The parts of a shown section from the app's own start: its navbar's buttons, the counters' badges
 * and the loading progress. The page answers the scripts the app runs in it (the periodic update's
 * state and counter scripts) as a page would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SectionScreenTest.PageScripts::class])
class SectionScreenTest {

    /** A WebView whose page answers each script the app evaluates in it with [page]'s value. */
    @Implements(WebView::class)
    class PageScripts : ShadowWebView() {
        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            super.evaluateJavascript(script, callback)
            page(script)?.let { callback?.onReceiveValue(it) }
        }
    }

    companion object {
        var cartCount = "0"
        val page: (String) -> String? = { script ->
            when {
                script.contains("cart-count") -> "\"$cartCount\""
                // The bundled config's state scripts name their state: 'menu', 'share', 'cart'.
                script.matches(Regex("'\\w+'")) -> "\"${script.trim('\'')}\""
                else -> null
            }
        }
    }

    @After
    fun tearDown() = stopKoin()

    private lateinit var sections: List<View>
    private lateinit var webViews: List<CustomizableWebView>

    /** The app starts and its default section (Home) loads its page. */
    private fun startAndLoadHome(seen: (Int) -> Unit = {}): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val container = activity.findViewById<ViewGroup>(R.id.content_container)
        sections = (0 until container.childCount).map { container.getChildAt(it) }
        webViews = sections.map { it.findViewById(R.id.webView) }
        val home = webViews[0]
        shadowOf(home).webViewClient.onPageStarted(home, "http://127.0.0.1:8321/", null)
        for (percent in listOf(60, 80)) {
            shadowOf(home).webChromeClient!!.onProgressChanged(home, percent)
            seen(percent)
        }
        shadowOf(home).webViewClient.onPageFinished(home, "http://127.0.0.1:8321/")
        settle()
        return activity
    }

    @Test
    fun progressHidesAtTheConfiguredPercentageThenTheButtonsTheirScriptsPickShowAndTheirTapsRunTheirActions() {
        val seen = ArrayList<Int>()
        val activity = startAndLoadHome { seen += sections[0].findViewById<View>(R.id.web_progress_container).visibility }
        // Home shows its page from 80 percent on.
        assertEquals(listOf(View.VISIBLE, View.GONE), seen)

        val right = sections[0].findViewById<ViewGroup>(R.id.rightButtonsContainer)
        assertEquals(View.VISIBLE, right.visibility)
        val share = right.getChildAt(0)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(share.visibility, right.getChildAt(1).visibility))
        val menu = sections[0].findViewById<ViewGroup>(R.id.leftButtonsContainer).getChildAt(0)
        assertEquals(View.VISIBLE, menu.visibility)

        // The menu button's action is the native_menus plugin's: it opens the config's "main" menu.
        menu.performClick()
        settle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.menu_content)?.visibility)

        share.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("http://127.0.0.1:8321/", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theCartCountOfThePageShowsOnTheTabAndNavbarBadgesAndAChangeRefreshesTheOtherSections() {
        cartCount = "2"
        val activity = startAndLoadHome()
        val tabBadge = (activity.findViewById<ViewGroup>(R.id.tabBar).getChildAt(1) as ViewGroup).getChildAt(2)
            .findViewById<TextView>(R.id.bottom_navigation_notification)
        val navbarBadge = sections[0].findViewById<ViewGroup>(R.id.rightButtonsContainer).getChildAt(1)
            .findViewById<TextView>(R.id.buttonBadge)
        assertEquals(listOf("2", "2"), listOf(tabBadge.text.toString(), navbarBadge.text.toString()))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(tabBadge.visibility, navbarBadge.visibility))

        // The cart changes: the sections not shown reload, so their pages show the new cart.
        val reloads = webViews.map { shadowOf(it).reloadInvocations }
        cartCount = "0"
        settle()
        assertEquals(listOf(0, 1, 1), webViews.mapIndexed { i, it -> shadowOf(it).reloadInvocations - reloads[i] })
        // Zero hides both badges (show0 is false).
        assertEquals(listOf(View.GONE, View.GONE), listOf(tabBadge.visibility, navbarBadge.visibility))
    }

    @Test
    fun aPluginHearsThePagesCartCountThroughItsAccessPoint() {
        cartCount = "0"
        startAndLoadHome()
        // The access point the plugin hub gives each plugin.
        val plugin = CopyAndSharePlugin()
        val heard = ArrayList<Pair<String, Int>>()
        PluginAccessPointImpl(plugin, GlobalPluginAccessPointImpl(plugin)).getCartController().addCartValueListener { key, value -> heard += key to value }
        cartCount = "3"
        settle()
        cartCount = "0"
        settle()
        assertEquals(listOf("cart" to 3, "cart" to 0), heard)
    }

    @Test
    fun catalogsFloatingButtonRunsItsScriptAPullAtTheTopRefreshesWhereAllowedAndTheStatusBarTakesTheHeadersColour() {
        val activity = startAndLoadHome()
        // Home's header is white.
        assertEquals(Color.WHITE, activity.window.statusBarColor)

        (activity.findViewById<ViewGroup>(R.id.tabBar).getChildAt(1) as ViewGroup).getChildAt(1).performClick()
        val catalog = webViews[1]
        shadowOf(catalog).webViewClient.onPageStarted(catalog, "http://127.0.0.1:8321/catalog", null)
        shadowOf(catalog).webChromeClient!!.onProgressChanged(catalog, 100)
        shadowOf(catalog).webViewClient.onPageFinished(catalog, "http://127.0.0.1:8321/catalog")
        settle()
        val top = sections[1].findViewById<ViewGroup>(R.id.feature_container_bottom_right).getChildAt(0)
        assertEquals(View.VISIBLE, top.visibility)
        top.performClick()
        assertEquals("window.scrollTo(0, 0);", shadowOf(catalog).lastEvaluatedJavascript)

        // A touch turns the pull off; the page overscrolled at its top turns it on where the section allows it (Catalog, not Cart).
        val overScrolled = View::class.java.getDeclaredMethod("onOverScrolled", Int::class.java, Int::class.java, Boolean::class.java, Boolean::class.java)
            .apply { isAccessible = true }
        val pulls = listOf(1, 2).map { i ->
            webViews[i].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            overScrolled.invoke(webViews[i], 0, 0, false, true)
            sections[i].findViewById<SwipeRefreshLayout>(R.id.pull_to_refresh).isEnabled
        }
        assertEquals(listOf(true, false), pulls)
    }
}
