/*
 * Starts the launcher activity with the real app under Robolectric and drives the bundled config's
 * native menu, barcode scanner and tracking plugin through their views and JavaScript interfaces.
 * A GrowServer on the SDK's port runs for the whole class and records what the SDK sends. Each
 * test builds its own activity, most of them through start(), and Koin is stopped after each test
 * so that the next start can begin it again. Page loads are simulated by calling the web view's
 * clients directly, and settle() lets the posted work run.
 */
package ai.meldavex.mobile.framework.baseapp

import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.ui.webview.CustomizableWebView
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import growserver.GrowServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import app.login.injection.LoginState
import login.LoginManager
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.time.Duration
import ai.meldavex.build.plugin.nativemenu.R as MenuR

/**
 * The native menu, the barcode scanner and the tracking plugin of the bundled config, from the
 * app's own start.
 */
@RunWith(RobolectricTestRunner::class)
class PluginActionsStartTest {

    companion object {
        private lateinit var dataDir: File
        private lateinit var server: GrowServer

        // The app's SDK setting (manifest meta-data) names localhost:8089: the stand-in server
        // answers there from before the app's start.
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // A fresh temporary folder holds the server's data; stopServer deletes it after
            // stopping the server.
            dataDir = Files.createTempDirectory("grow-data").toFile()
            server = GrowServer(8089, dataDir).start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            dataDir.deleteRecursively()
        }
    }

    @After
    fun tearDown() = stopKoin()

    private fun Activity.section(index: Int) = findViewById<ViewGroup>(R.id.content_container).getChildAt(index) as ViewGroup

    private fun Activity.webView(index: Int) = section(index).findViewById<CustomizableWebView>(R.id.webView)!!

    /** The app's start, with the default section's first page loaded. */
    private fun start(): Activity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val home = activity.webView(0)
        // Robolectric's web view loads nothing, so the clients are told of the page's start, full
        // progress and finish by hand.
        shadowOf(home).webViewClient.onPageStarted(home, "http://127.0.0.1:8321/", null)
        shadowOf(home).webChromeClient!!.onProgressChanged(home, 100)
        shadowOf(home).webViewClient.onPageFinished(home, "http://127.0.0.1:8321/")
        settle()
        return activity
    }

    /**
     * Only the rows the list has laid out are searched, and first() throws if none of them carries
     * the title.
     */
    private fun RecyclerView.rowTitled(title: String): View =
        (0 until childCount).map { getChildAt(it) }
            .first { it.findViewById<TextView>(MenuR.id.native_menu_item_text)?.text?.toString() == title }

    @Test
    fun menuOpensOnItsNavbarButtonAndAnItemRunsItsScriptInTheActiveSection() {
        val activity = start()
        val home = activity.webView(0)
        // The menu's button is the first view among the default section's left navbar buttons.
        activity.section(0).findViewById<ViewGroup>(R.id.leftButtonsContainer)!!.getChildAt(0).performClick()
        settle()
        val overlays = activity.findViewById<ViewGroup>(R.id.user_overlay_container)
        val list = overlays.findViewById<RecyclerView>(MenuR.id.menu_content)!!
        assertEquals(View.VISIBLE, overlays.findViewById<View>(MenuR.id.menu_close_button)!!.visibility)

        list.rowTitled("Catalog").performClick()
        // The section is blanked, then the item's script runs in it (the navbar's scripts keep
        // running every 100 ms, so each script run is read as it comes).
        assertEquals("about:blank", shadowOf(home).lastLoadedUrl)
        // 300 steps of 1 ms give about 300 ms of looper time, and the last evaluated script is
        // read after each step.
        val scripts = (0 until 300).map {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
            shadowOf(home).lastEvaluatedJavascript
        }
        assertTrue(scripts.contains("window.location.href = 'http://127.0.0.1:8321/catalog';"))
        settle()
        // Once the item has run, the menu is gone from the overlay container.
        assertEquals(null, overlays.findViewById<View>(MenuR.id.menu_content))
    }

    @Test
    fun aNativeMenuUrlShowsTheMenuAsTheSectionsPage() {
        val activity = start()
        (activity as MainActivity).sectionControllers[0].loadUrl("native://native_menus/main")
        settle()
        val page = activity.section(0).findViewById<ViewGroup>(R.id.section_native_view_container)!!
        assertEquals(View.VISIBLE, page.visibility)
        val list = page.findViewById<RecyclerView>(MenuR.id.menu_content)!!
        assertNotNull(list.rowTitled("Account"))
        // Shown as a page, the menu has no visible close button, unlike its overlay form in the
        // test above.
        assertEquals(View.GONE, page.findViewById<View>(MenuR.id.menu_close_button)!!.visibility)
    }

    @Test
    fun aScanStartedByThePageLoadsItsFilledUrlInTheActiveSection() {
        val activity = start()
        val home = activity.webView(0)
        val scanner = shadowOf(home).getJavascriptInterface("bryj_barcode_scanner_interface")!!
        // Called through reflection by name, as the page would call it, with a URL pattern whose
        // %@ takes the scanned text.
        scanner.javaClass.getMethod("show", String::class.java)
            .invoke(scanner, """{"url_pattern":"http://127.0.0.1:8321/search?q=%@","types":["2D_QR_CODE"]}""")
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.action)

        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", "a b&c").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"))
        settle()
        // The scanned text is encoded before it fills %@: "a b&c" becomes "a%20b%26c".
        assertEquals("http://127.0.0.1:8321/search?q=a%20b%26c", shadowOf(home).lastLoadedUrl)
    }

    @Test
    fun pageViewsAndClicksOfConfiguredSectionsReachTheSdkAsEvents() {
        val activity = start()
        val catalog = activity.webView(1)
        // Tracking is attached per section: the default section gets no interface, and the catalog
        // section does.
        assertEquals(null, shadowOf(activity.webView(0)).getJavascriptInterface("tracking_grow"))
        val tracking = shadowOf(catalog).getJavascriptInterface("tracking_grow")!!
        tracking.javaClass.getMethod("onDOMContentLoaded").invoke(tracking)
        tracking.javaClass.getMethod("onClick", String::class.java).invoke(tracking, "add_to_cart")
        // A click name outside the config; the last assertion requires that it is never sent.
        tracking.javaClass.getMethod("onClick", String::class.java).invoke(tracking, "not_configured")

        val end = System.currentTimeMillis() + 30_000
        // Polls for up to 30 s of wall time: each pass advances the main looper by 500 ms and
        // waits up to 100 ms for a request, and the loop stops once both events have arrived.
        while (!server.hasReceived("/api/events", "catalog_viewed", "add_to_cart") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            server.awaitNextRequest(100)
        }
        // The joined requests serve as the failure message, showing what did reach the server.
        val events = server.received("/api/events").joinToString()
        assertTrue(events, events.contains("catalog_viewed") && events.contains("add_to_cart"))
        assertTrue(events, !events.contains("not_configured"))
    }

    @Test
    fun theUserIdThePageReportsReachesTheSdkAndLogoutResetsIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val home = activity.webView(0)
        shadowOf(home).webViewClient.onPageStarted(home, "http://127.0.0.1:8321/", null)
        shadowOf(home).webChromeClient!!.onProgressChanged(home, 100)
        shadowOf(home).webViewClient.onPageFinished(home, "http://127.0.0.1:8321/")
        // This is read before any settle(), so the last script is still the user-id query rather
        // than a later navbar script.
        assertTrue(shadowOf(home).lastEvaluatedJavascript.contains("data-user-id"))
        // The page's answer is JSON-encoded, as evaluateJavascript returns it; the stored id has
        // no quotes.
        shadowOf(home).lastEvaluatedJavascriptCallback.onReceiveValue("\"customer-7\"")
        val device = ai.meldavex.mainManager!!.deviceInfoManager!!.defaultsManager
        assertEquals("customer-7", device.userId)

        // The page's login state turns from logged in to logged out.
        GlobalContext.get().get<LoginManager>().apply {
            updateState(LoginState.IS_LOGGED_IN)
            updateState(LoginState.IS_NOT_LOGGED_IN)
        }
        // Going from logged in to logged out clears the stored id to null.
        assertEquals(null, device.userId)
    }
}
