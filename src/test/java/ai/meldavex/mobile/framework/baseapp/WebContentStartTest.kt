/*
 * Runs the app from MainActivity with the bundled config and checks how the section web views load
 * and handle content. Every evaluated script is recorded by the RecordingWebView shadow. start
 * builds the activity, optionally from a launch intent, and returns each section's
 * CustomizableWebView by its position in content_container. Tests then call the shadowed
 * WebViewClient and WebChromeClient methods directly, as a page would, and answer dialogs,
 * activity results and permission requests through Robolectric shadows. The activity controller is
 * kept in a field so that newIntent reaches the running activity. Koin is stopped after each test
 * so the next start builds a fresh context.
 */
package ai.meldavex.mobile.framework.baseapp

import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.ui.webview.CustomizableWebView
import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.HttpAuthHandler
import android.webkit.JsPromptResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.bridge.ConfigRepository
import app.config.mapper.ConfigManager
import app.core.BrowserDialogFragment
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowWebView
import shop.ShopSite

/** A WebView shadow that keeps every script the app evaluates, in order. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    /**
     * Scripts accumulate across loads in call order. Tests clear the list themselves to look at a
     * single stage.
     */
    val scripts = ArrayList<String>()

    /**
     * The class config registers this shadow, so Robolectric routes every WebView's
     * evaluateJavascript here.
     */
    @Implementation
    public override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        // The script is recorded before delegating, so the list holds it whatever the parent
        // shadow then does.
        scripts += script
        super.evaluateJavascript(script, callback)
    }
}

/**
 * The sections' web content from the app's own start (MainApplication, MainActivity, the bundled
 * config): injected scripts and styles, the user agent, intercepted stylesheets, links, deep links,
 * page dialogs, uploads, downloads and permission prompts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class WebContentStartTest {

    /**
     * Kept so a test can send new intents to the same running activity.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Reads the controller on each access, so it fails until start has assigned it.
     */
    private val activity get() = controller.get()

    @After
    fun tearDown() = stopKoin()

    /**
     * With no intent, Robolectric supplies its default launch intent. A VIEW intent starts the app
     * as a link would.
     */
    private fun start(intent: Intent? = null): List<CustomizableWebView> {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        settle()
        val container = activity.findViewById<ViewGroup>(R.id.content_container)
        // Web views come back in section order; in these tests index 0 is the default section and
        // index 1 handles the catalog.
        return (0 until container.childCount).map { container.getChildAt(it).findViewById(R.id.webView) }
    }

    /**
     * Visibility of each section in order, for example GONE, VISIBLE, GONE when only the second
     * section is shown.
     */
    private fun sectionVisibility() = activity.findViewById<ViewGroup>(R.id.content_container).let { c ->
        (0 until c.childCount).map { c.getChildAt(it).visibility }
    }

    /**
     * Shadow.extract returns the RecordingWebView attached to this web view, whose list the tests
     * read and clear.
     */
    private fun scripts(webView: WebView) = Shadow.extract<RecordingWebView>(webView).scripts

    /**
     * Reads a bundled asset, so an injected script can be compared with the file's exact text.
     */
    private fun asset(name: String) = activity.assets.open(name).bufferedReader().use { it.readText() }

    /**
     * The client's answer: true means the app took the link, false leaves the load to the web
     * view.
     */
    private fun click(webView: WebView, url: String): Boolean =
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, pageRequest(url))

    /**
     * The cast fails the test if the latest dialog is not an AppCompat alert.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun theDefaultSectionsPageGetsTheConfigsAndTheAppsScriptsAtTheirRunTypesWithTheAppsUserAgent() {
        val home = start()[0]
        // The assertion message is the whole agent string, so a failure shows what the app
        // actually set.
        assertTrue(home.settings.userAgentString, home.settings.userAgentString.endsWith(" ExampleApp/2.3.0(182)"))
        val client = shadowOf(home).webViewClient

        // The list is cleared before each stage so the recorded scripts belong to that stage
        // alone: page start, then page finish, then the periodic updates.
        scripts(home).clear()
        client.onPageStarted(home, "http://127.0.0.1:8321/", null)
        val atStart = scripts(home).toList()
        assertTrue(atStart.contains(asset("bryj-functions.js")))
        assertTrue(atStart.contains(asset("interface.js")))
        // The in-app class script is not run at page start; the next stage shows it runs at page
        // finish.
        assertFalse(atStart.contains("document.body.classList.add('in-app');"))

        scripts(home).clear()
        shadowOf(home).webChromeClient!!.onProgressChanged(home, 100)
        client.onPageFinished(home, "http://127.0.0.1:8321/")
        assertTrue(scripts(home).contains("document.body.classList.add('in-app');"))

        // The screen's periodic updates run the continuous ones: the config's CSS item and
        // selector to remove, and the app's stylesheet file.
        scripts(home).clear()
        settle()
        // Kept as a set, since only the presence of each continuous script matters, not how often
        // it ran.
        val continuous = scripts(home).toSet()
        assertTrue(continuous.any { it.contains("header.site-header {display: none;}") })
        assertTrue(continuous.any { it.contains("document.querySelectorAll(\".app-banner\")") })
        assertTrue(continuous.any { it.contains("FollowAnalytics-added-CSS-bryj-styles") })
    }

    @Test
    fun aStylesheetOfASectionWithCssItemsIsFetchedFromTheSiteWithTheItemsAppended() {
        val site = ShopSite.start(0)
        // The site is stopped in finally, so a failing assertion does not leave it running for the
        // next test.
        try {
            val webViews = start()
            fun intercept(webView: WebView, path: String) =
                shadowOf(webView).webViewClient.shouldInterceptRequest(webView, pageRequest(site.origin() + path))

            // The !! fails if the app left the stylesheet to the web view instead of answering it
            // itself.
            val css = intercept(webViews[0], "/styles.css")!!
            assertEquals("text/css", css.mimeType)
            // The body is the site's CSS with the section's CSS item appended after a newline.
            val text = css.data.readBytes().toString(Charsets.UTF_8)
            assertTrue(text.startsWith("body { font-family: sans-serif; }"))
            assertTrue(text.endsWith("\nheader.site-header {display: none;}"))
            // The site's length was the stylesheet's before the items were appended.
            assertTrue(css.responseHeaders.keys.none { it.equals("Content-Length", ignoreCase = true) })
            // Pages are left to the web view, and the catalog section has no CSS items.
            assertNull(intercept(webViews[0], "/catalog"))
            // null means not intercepted: the same stylesheet goes untouched in a section without
            // CSS items.
            assertNull(intercept(webViews[1], "/styles.css"))
        } finally {
            site.stop()
        }
    }

    @Test
    fun linksOpenAsTheConfigsPoliticsSay() {
        val home = start()[0]

        // A same-site link returns false, so it loads in the section's own web view.
        assertFalse(click(home, "http://127.0.0.1:8321/cart"))

        assertTrue(click(home, "http://127.0.0.1:8321/files/catalog.pdf"))
        // Idling the main looper lets the dialog fragment's pending transaction complete before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // single fails if the PDF link opened no browser dialog or more than one.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<BrowserDialogFragment>().single()
        assertEquals("http://127.0.0.1:8321/files/catalog.pdf", shadowOf(dialog.browser.webView).lastLoadedUrl)

        assertTrue(click(home, "http://127.0.0.1:8321/help"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("http://127.0.0.1:8321/help", shadowOf(activity.fullScreenBrowserView!!.webView).lastLoadedUrl)
        // Back closes the full-screen browser that the help link opened.
        activity.onBackPressed()
        assertNull(activity.fullScreenBrowserView)

        // The custom-tabs plugin takes a link that asks for the in-app browser mode.
        assertTrue(click(home, "http://127.0.0.1:8321/product/1?bryj_mode=inappbrowser"))
        // The custom tab starts as an activity whose intent carries the custom-tabs session extra.
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("http://127.0.0.1:8321/product/1?bryj_mode=inappbrowser"), tab.data)
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))

        assertTrue(click(home, "https://maker.example/about"))
        // The external host is not opened at once. The app first shows a confirm dialog, and only
        // its positive button starts the VIEW intent.
        assertNull(shadowOf(activity).nextStartedActivity)
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val outside = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals(Uri.parse("https://maker.example/about"), outside.data)
    }

    @Test
    fun aLinkToTheShopOpensTheAppInTheSectionThatHandlesIt() {
        val link = Uri.parse("http://127.0.0.1:8321/catalog?sort=price")
        val view = Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE)
        // The manifest's filters must resolve this browsable link to MainActivity and nothing
        // else.
        assertEquals(MainActivity::class.java.name,
            RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(view, 0).single().activityInfo.name)

        val webViews = start(view)
        // On a cold start, the link loads in the section that handles /catalog, which becomes the
        // only visible section.
        assertEquals(link.toString(), shadowOf(webViews[1]).lastLoadedUrl)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), sectionVisibility())

        // A link while the app runs opens in the default section; another host is ignored.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8321/product/2")))
        // While the app runs, the link loads in section 0 and switches the screen to it.
        assertEquals("http://127.0.0.1:8321/product/2", shadowOf(webViews[0]).lastLoadedUrl)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), sectionVisibility())
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://maker.example/product/3")))
        // The last loaded URL is still the earlier one, so the other host's link was not loaded.
        assertEquals("http://127.0.0.1:8321/product/2", shadowOf(webViews[0]).lastLoadedUrl)
        // So is a link of the app's own scheme, which names no web host.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://product/4")))
        assertEquals("http://127.0.0.1:8321/product/2", shadowOf(webViews[0]).lastLoadedUrl)
    }

    @Test
    fun pageDialogsAndHttpAuthAreAnsweredOnTheScreen() {
        val home = start()[0]
        val chrome = shadowOf(home).webChromeClient!!

        // The prompt result keeps the text confirmed in the dialog, read back below through
        // stringResult.
        val prompt = JsPromptResult { }
        chrome.onJsPrompt(home, "http://127.0.0.1:8321/", "Voucher code?", "", prompt)
        // The answer is typed into the prompt dialog's field, then confirmed with its positive
        // button.
        latestAlert().findViewById<EditText>(R.id.value)!!.setText("WINTER24")
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("WINTER24", prompt.stringResult)

        // A config with environment credentials answers the pages' HTTP auth.
        val json = JsonParser.parseString(asset("config_derived.json")).asJsonObject
        // The credentials are added to the bundled config's JSON, which is parsed and delivered as
        // a new config.
        json.add("environment", JsonParser.parseString("""{"environment_auth_username":"stage","environment_auth_password":"s3cret"}"""))
        GlobalContext.get().get<ConfigRepository>().deliverConfig(ConfigManager(activity).parse(json.toString()))
        settle()
        // The web view is looked up again after the new config is applied, rather than reused from
        // start.
        val page = activity.findViewById<ViewGroup>(R.id.content_container).getChildAt(0).findViewById<CustomizableWebView>(R.id.webView)
        val answered = ArrayList<String>()
        shadowOf(page).webViewClient.onReceivedHttpAuthRequest(page, object : HttpAuthHandler() {
            override fun proceed(username: String, password: String) { answered += "$username:$password" }
        }, "127.0.0.1", "staging")
        // Another host that asks, such as a payment page's, gets none.
        shadowOf(page).webViewClient.onReceivedHttpAuthRequest(page, object : HttpAuthHandler() {
            override fun proceed(username: String, password: String) { answered += "$username:$password" }
        }, "pay.example", "staging")
        assertEquals(listOf("stage:s3cret"), answered)
    }

    @Test
    fun uploadsDownloadsAndPermissionPromptsGoThroughTheScreen() {
        val home = start()[0]
        val chrome = shadowOf(home).webChromeClient!!

        val chosen = ArrayList<List<Uri>?>()
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        // true means the app kept the callback. The chosen URIs reach it only after the chooser
        // activity returns.
        assertTrue(chrome.onShowFileChooser(home, { chosen += it?.toList() }, params))
        val chooser = shadowOf(activity).nextStartedActivityForResult
        // The chooser started with the action of the params' intent.
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.action)
        val photo = Uri.parse("content://media/external/images/1")
        // The result's data URI reaches the page callback as a one-item list.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(photo))
        assertEquals(listOf(listOf(photo)), chosen)

        // Reset so the request count covers only this download.
        ShadowDownloadManager.reset()
        shadowOf(home).downloadListener.onDownloadStart("http://127.0.0.1:8321/files/catalog.pdf", "UA",
            "attachment; filename=catalog.pdf", "application/pdf", 1234)
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        val download = shadowOf(downloads.getRequest(0))
        assertEquals(Uri.parse("http://127.0.0.1:8321/files/catalog.pdf"), download.uri)
        // The title is the file name taken from the content disposition, attachment;
        // filename=catalog.pdf.
        assertEquals("catalog.pdf", download.title.toString())

        val located = ArrayList<String>()
        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1:8321/", GeolocationPermissions.Callback { origin, allow, _ ->
            located += "$origin $allow"
        })
        // A geolocation prompt asks the activity for fine location only. Granting it and
        // delivering the result calls the page callback with allow true.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        shadowOf(activity).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        assertEquals(listOf("http://127.0.0.1:8321/ true"), located)

        val granted = ArrayList<String>()
        chrome.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse("http://127.0.0.1:8321/")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<out String>) { granted += resources }
            override fun deny() { granted += "denied" }
        })
        // A camera request first shows a dialog. Its positive button grants exactly the resources
        // the page asked for.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted)
    }
}
