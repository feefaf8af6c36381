package ai.meldavex.mobile.framework.baseapp

import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.ui.webview.CustomizableWebView
import ai.meldavex.mobile.framework.exported.controllers.ConfigController
import android.widget.TextView
import android.webkit.WebViewClient
import kotlinx.coroutines.runBlocking
import shop.ShopSite
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import android.widget.ImageView
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's own start: MainApplication, then the launcher MainActivity, which shows the bundled
 * config's sections behind the tab bar.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {

    // The app's start leaves Koin running in this JVM; the next test starts its own.
    @After
    fun tearDown() = stopKoin()

    @Test
    fun startShowsTheDefaultSectionThenLoadsTheNextTierAndATabStartsOrResetsItsSection() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val container = activity.findViewById<ViewGroup>(R.id.content_container)
        val sections = (0 until container.childCount).map { container.getChildAt(it) }
        val webViews = sections.map { it.findViewById<CustomizableWebView>(R.id.webView) }
        val home = webViews[0]
        assertEquals("http://127.0.0.1:8321/", shadowOf(home).lastLoadedUrl)
        // The next tier waits for the default section's first page, but a tap on a tab starts its section at once.
        assertEquals(null, shadowOf(webViews[2]).lastLoadedUrl)
        val tabs = activity.findViewById<ViewGroup>(R.id.tabBar).getChildAt(1) as ViewGroup
        tabs.getChildAt(1).performClick()
        settle()
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), sections.map { it.visibility })
        assertEquals("http://127.0.0.1:8321/catalog", shadowOf(webViews[1]).lastLoadedUrl)
        assertEquals(null, shadowOf(webViews[2]).lastLoadedUrl)

        shadowOf(home).webViewClient.onPageStarted(home, "http://127.0.0.1:8321/", null)
        shadowOf(home).webChromeClient!!.onProgressChanged(home, 100)
        shadowOf(home).webViewClient.onPageFinished(home, "http://127.0.0.1:8321/")
        settle()
        assertEquals("http://127.0.0.1:8321/cart", shadowOf(webViews[2]).lastLoadedUrl)

        // A link followed in place takes Catalog deeper; a tap on its selected tab brings its default URL back.
        webViews[1].loadUrl("http://127.0.0.1:8321/catalog/shoes")
        tabs.getChildAt(1).performClick()
        settle()
        assertEquals("http://127.0.0.1:8321/catalog", shadowOf(webViews[1]).lastLoadedUrl)
        // Each tab shows its section's icon, read off the main thread.
        assertNotNull((tabs.getChildAt(2).findViewById<ImageView>(R.id.bottom_navigation_item_icon)).drawable?.current)
    }

    @Test
    fun aRecreatedScreenShowsTheTabBarAndTheDefaultSectionAgain() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        controller.recreate()
        settle()
        val activity = controller.get()
        val tabs = activity.findViewById<ViewGroup>(R.id.tabBar).getChildAt(1) as ViewGroup
        assertEquals(3, tabs.childCount)
        val home = activity.findViewById<ViewGroup>(R.id.content_container).getChildAt(0).findViewById<CustomizableWebView>(R.id.webView)
        assertEquals("http://127.0.0.1:8321/", shadowOf(home).lastLoadedUrl)
        // The plugins' overlays go on the new screen: its splash shows as at start.
        assertNotNull(activity.findViewById<ViewGroup>(R.id.user_overlay_container).findViewById<View>(R.id.splashBackground))
    }

    @Test
    fun aMainFrameLoadErrorOfTheShownSectionReloadsItOnce() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val home = activity.findViewById<ViewGroup>(R.id.content_container).getChildAt(0).findViewById<CustomizableWebView>(R.id.webView)
        @Suppress("DEPRECATION")
        shadowOf(home).webViewClient.onReceivedError(home, WebViewClient.ERROR_CONNECT, "refused", "http://127.0.0.1:8321/")
        settle()
        assertEquals(1, shadowOf(home).reloadInvocations)
    }

    @Test
    fun aConfigLoadedFromItsUrlRebuildsTheScreen() {
        val site = ShopSite.start(0)
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            settle()
            runBlocking { ConfigController.get().loadNewConfig(site.origin() + "/app/update.json") }
            settle()
            val tabs = activity.findViewById<ViewGroup>(R.id.tabBar).getChildAt(1) as ViewGroup
            val titles = (0 until tabs.childCount).map {
                tabs.getChildAt(it).findViewById<TextView>(R.id.bottom_navigation_item_title).text.toString()
            }
            assertEquals(listOf("Home", "Catalog", "Account"), titles)
            val home = activity.findViewById<ViewGroup>(R.id.content_container).getChildAt(0)
            assertEquals(site.origin() + "/", shadowOf(home.findViewById<CustomizableWebView>(R.id.webView)).lastLoadedUrl)
        } finally {
            site.stop()
        }
    }
}
