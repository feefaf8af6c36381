/*
 * Starts MainActivity under Robolectric with the bundled config and checks each screen plugin
 * through the views it adds to the user overlay container and the section web views. Every test
 * builds the activity through start, then drives events by hand, calls settle after each step and
 * asserts on the result. Events are page loads through the shadowed WebViewClient and
 * WebChromeClient, network changes through the connectivity manager's registered callbacks, and
 * button clicks. State shared across tests is the Koin context and the static mainManager. Both
 * are cleared after every test, and mainManager is also cleared once before the class, so each
 * test gets a fresh SDK.
 */
package ai.meldavex.mobile.framework.baseapp

import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.ui.webview.CustomizableWebView
import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import app.bridge.ConfigRepository
import app.config.mapper.ConfigManager
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ai.meldavex.mainManager
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ai.meldavex.build.plugin.loader.R as LoaderR
import ai.meldavex.build.plugin.screentemplates.R as TemplatesR
import ai.meldavex.build.plugin.splashscreen.R as SplashR

/**
 * The screen plugins of the bundled config, from the app's own start: splash, loader, the
 * no-network screen and the notification opt-in screen.
 */
@RunWith(RobolectricTestRunner::class)
class PluginScreensStartTest {

    /**
     * Koin is stopped and the SDK reset after each test, so the next test's MainActivity builds a
     * new context and manager instead of reusing this one's.
     */
    @After
    fun tearDown() {
        stopKoin()
        resetSdk()
    }

    companion object {
        /** Each test's app starts its own SDK, whose current activity is that test's screen. */
        @JvmStatic
        @BeforeClass
        fun resetSdk() {
            // shutdown runs only when a manager is set, which is not the case before the first
            // test.
            mainManager?.shutdown()
            mainManager = null
        }
    }

    /**
     * setup takes the activity through create, start and resume. settle follows, so every test
     * inspects the screen at the same point after start.
     */
    private fun start(): Activity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        return activity
    }

    /**
     * The splash, opt-in and offline screens are all looked for as descendants of this container.
     */
    private fun Activity.overlays() = findViewById<ViewGroup>(R.id.user_overlay_container)

    /**
     * The section index is the child position in content_container, and 0 is the default section
     * in these tests. Its web view is found inside that child by id.
     */
    private fun Activity.webView(section: Int) =
        findViewById<ViewGroup>(R.id.content_container).getChildAt(section).findViewById<CustomizableWebView>(R.id.webView)

    /**
     * Reports a full load in the order a real page does: started, progress 100, finished. The
     * splash and loader checked here react to these callbacks.
     */
    private fun finishPage(webView: CustomizableWebView, url: String) {
        shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
        // The !! fails the test at once if the app set no chrome client.
        shadowOf(webView).webChromeClient!!.onProgressChanged(webView, 100)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        settle()
    }

    @Test
    fun splashShowsWhileTheDefaultSectionLoadsAndHidesOnItsFirstPage() {
        val activity = start()
        assertNotNull(activity.overlays().findViewById<View>(SplashR.id.splashBackground))

        // The splash survives the start and goes only once the default section's first page
        // completes.
        finishPage(activity.webView(0), "http://127.0.0.1:8321/")
        assertNull(activity.overlays().findViewById<View>(SplashR.id.splashBackground))
    }

    @Test
    fun loaderShowsTheConfiguredImageWhileASectionLoads() {
        val activity = start()
        val home = activity.webView(0)
        // The progress container is a sibling of the web view's parent, so it is looked up from
        // the grandparent.
        val progress = (home.parent.parent as ViewGroup).findViewById<ViewGroup>(R.id.web_progress_container)
        shadowOf(home).webViewClient.onPageStarted(home, "http://127.0.0.1:8321/", null)
        settle()
        assertEquals(View.VISIBLE, progress.visibility)
        // A drawable on the indicator shows the configured image was applied, not just the
        // container shown.
        assertNotNull(progress.findViewById<android.widget.ImageView>(LoaderR.id.loading_indicator)!!.drawable)

        shadowOf(home).webChromeClient!!.onProgressChanged(home, 100)
        shadowOf(home).webViewClient.onPageFinished(home, "http://127.0.0.1:8321/")
        settle()
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun offlineScreenShowsOnALostConnectionAndRefreshReloadsOnceOnline() {
        val activity = start()
        val home = activity.webView(0)
        finishPage(home, "http://127.0.0.1:8321/")
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        // The shadow keeps the callbacks the app registered. They are copied with toList, so
        // calling them does not iterate the live list.
        val network = connectivity.activeNetwork!!
        val callbacks = shadowOf(connectivity).networkCallbacks.toList()

        callbacks.forEach { it.onLost(network) }
        settle()
        // The offline screen is the overlay whose title says so (the opt-in screens are there too).
        val overlays = activity.overlays()
        val screen = (0 until overlays.childCount).map { overlays.getChildAt(it) }
            .first { it.findViewById<TextView>(TemplatesR.id.title)?.text?.toString() == "You are offline" }
        val refresh = screen.findViewById<View>(TemplatesR.id.action_button_first)!!
        // The reload count is taken before the clicks, so the final check counts only the reload
        // from the online click.
        val reloads = shadowOf(home).reloadInvocations
        refresh.performClick() // still offline: the screen stays
        settle()
        // A parent that is still set means the screen was not removed from the overlays.
        assertNotNull(screen.parent)

        callbacks.forEach { it.onAvailable(network) }
        settle()
        refresh.performClick()
        settle()
        // Once online, one click removes the screen and reloads the section exactly once.
        assertNull(screen.parent)
        assertEquals(reloads + 1, shadowOf(home).reloadInvocations)
    }

    @Test
    fun afterTheConfigIsAppliedAgainAScanLoadsItsUrlAndALostConnectionShowsOneOfflineScreen() {
        val activity = start()
        // The config applied twice more, as a config loaded again or its auto pull does.
        repeat(2) {
            // runBlocking waits for the file to load, then the repository gets the same config
            // each round. The checks below then show that neither the scanner bridge nor the
            // offline screen is duplicated.
            GlobalContext.get().get<ConfigRepository>().deliverConfig(runBlocking { ConfigManager(activity).loadFromFile("config_derived.json") })
            settle()
        }
        val home = activity.webView(0)
        finishPage(home, "http://127.0.0.1:8321/")
        val scanner = shadowOf(home).getJavascriptInterface("bryj_barcode_scanner_interface")!!
        scanner.javaClass.getMethod("show", String::class.java).invoke(scanner, """{"url_pattern":"http://127.0.0.1:8321/search?q=%@"}""")
        val scan = shadowOf(activity).nextStartedActivityForResult
        // The scan activity is answered with the extras a barcode scanner returns.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "mug").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"))
        settle()
        assertEquals("http://127.0.0.1:8321/search?q=mug", shadowOf(home).lastLoadedUrl)

        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork!!
        val callbacks = shadowOf(connectivity).networkCallbacks.toList()
        callbacks.forEach { it.onLost(network) }
        settle()
        fun offlineScreens() = activity.overlays().let { o -> (0 until o.childCount).map { o.getChildAt(it) } }
            .filter { it.findViewById<TextView>(TemplatesR.id.title)?.text?.toString() == "You are offline" }
        // single fails if the repeated config left more than one offline screen.
        val screen = offlineScreens().single()
        callbacks.forEach { it.onAvailable(network) }
        settle()
        screen.findViewById<View>(TemplatesR.id.action_button_first)!!.performClick()
        settle()
        assertEquals(emptyList<View>(), offlineScreens())
    }

    @Test
    fun optInScreenShowsAtTheFirstSessionAndAcceptAsksForThePermission() {
        val activity = start()
        // The opt-in screen shows in the first session, so its accept button is present right
        // after start.
        activity.overlays().findViewById<View>(R.id.opt_accept_btn)!!.performClick()
        settle()
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
        // The permission's answer clears the screen's overlays.
        assertNull(activity.overlays().findViewById<View>(R.id.opt_accept_btn))
    }

    @Test
    fun pluginsStartWithTheScreenWhenTheProcessRanWithoutOne() {
        // The process was up before the screen (e.g. for a push): its main looper has already run.
        settle()
        // A start after the looper has already run checks that the plugins still attach to this
        // new activity.
        val activity = start()
        assertNotNull(activity.overlays().findViewById<View>(R.id.opt_accept_btn))
    }

    @Test
    fun theAppsOwnOptInScreenTakesThePlaceOfTheConfiguredNativeOne() {
        // With notifications off, the config's native opt-in screen would show at app start.
        val notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // With notifications disabled, the configured native opt-in would otherwise show.
        shadowOf(notifications).setNotificationsEnabled(false)
        val activity = start()
        // Flattens the whole overlay tree, so a title at any depth is checked.
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        assertTrue(views(activity.overlays()).none { (it as? TextView)?.text?.toString() == "Stay in the loop" })
        assertNotNull(activity.overlays().findViewById<View>(R.id.opt_accept_btn))
    }

    @Test
    fun optInNotNowDismissesOnlyItsScreen() {
        val activity = start()
        activity.overlays().findViewById<View>(R.id.opt_not_now_btn)!!.performClick()
        // Not now removes only the opt-in screen: the splash behind it stays, and no permission is
        // requested.
        assertNull(activity.overlays().findViewById<View>(R.id.opt_accept_btn))
        assertNotNull(activity.overlays().findViewById<View>(SplashR.id.splashBackground))
        assertNull(shadowOf(activity).lastRequestedPermission)
    }
}
