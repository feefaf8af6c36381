package ai.meldavex.mobile.framework.baseapp

import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.exported.controllers.ConfigController
import ai.meldavex.mobile.framework.ui.webview.CustomizableWebView
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import app.login.data.FakeAndroidKeyStore
import app.login.js.handlers.LoginWebHandler
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import shop.ShopSite
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import managers.UpdateScreenManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowWebView
import java.time.Duration

/**
 * Login from the app's start: MainActivity with the real MainApplication, then a config with a
 * forced login handed to the app's ConfigController (loaded from a URL, as a new config is).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoginFromStartTest.RecordingWebView::class])
class LoginFromStartTest {

    /** Keeps every script a web view was asked to run, so that the page's answer can be given to each. */
    @Implements(WebView::class)
    class RecordingWebView : ShadowWebView() {
        @field:RealObject
        lateinit var real: WebView

        @Implementation
        public override fun loadUrl(url: String) {
            loads += real to url
            super.loadUrl(url)
        }

        @Implementation
        public override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            scripts += Triple(real, script, callback)
            super.evaluateJavascript(script, callback)
        }

        companion object {
            val loads = mutableListOf<Pair<WebView, String>>()
            val scripts = mutableListOf<Triple<WebView, String, ValueCallback<String>?>>()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val loginUrl = "http://127.0.0.1:8321/login"
    private lateinit var site: ShopSite
    private val siteRoot = Files.createTempDirectory("shop").toFile()
    private lateinit var activity: MainActivity
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun setUp() {
        // The device's key store, which Robolectric lacks.
        FakeAndroidKeyStore.install()
        // The shop's stand-in site serves the configs from its app folder, here a scratch one.
        System.setProperty("shop.root", siteRoot.path)
        site = ShopSite.start(0)
        RecordingWebView.loads.clear()
        RecordingWebView.scripts.clear()
    }

    @After
    fun tearDown() {
        site.stop()
        System.clearProperty("shop.root")
        siteRoot.deleteRecursively()
        stopKoin()
    }

    private fun settle() = settle(rounds = 20, sleepMillis = 30)

    /** The bundled config with the given login block entries, served and handed to the started app. */
    private fun startWithLogin(vararg entries: Pair<String, String>) {
        val json = JsonParser.parseString(app.assets.open("config_derived.json").bufferedReader().readText()).asJsonObject
        val login = json.getAsJsonObject("login")
        entries.forEach { (key, value) -> login.add(key, JsonParser.parseString(value)) }
        File(siteRoot, "app").mkdirs()
        File(siteRoot, "app/forced.json").writeText(json.toString())
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        settle()
        runBlocking { ConfigController.get().loadNewConfig(site.origin() + "/app/forced.json") }
        settle()
    }

    private val loginContainer get() = activity.findViewById<ViewGroup>(R.id.login_container)
    private val loginWeb get() = loginContainer.findViewById<CustomizableWebView>(R.id.webView)
    private val contentContainer get() = activity.findViewById<ViewGroup>(R.id.content_container)

    private fun pageLoads(web: CustomizableWebView, url: String) {
        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 100)
        shadowOf(web).webViewClient.onPageFinished(web, url)
        settle()
    }

    /** The page answers each script that [web] was asked to run and that contains [part]; true if there was one. */
    private fun answer(web: WebView, part: String, result: String): Boolean {
        val asked = RecordingWebView.scripts.filter { it.first === web && it.second.contains(part) }
        RecordingWebView.scripts.removeAll(asked)
        asked.forEach { it.third?.onReceiveValue(result) }
        settle()
        return asked.isNotEmpty()
    }

    private fun ran(web: WebView, script: String) = RecordingWebView.scripts.any { it.first === web && it.second == script }

    /** The periodic update runs the config's login-state script; the page answers [state]. */
    private fun loginState(web: WebView, state: String) = assertTrue(answer(web, "logged-in", "\"$state\""))

    private fun submitForm(web: CustomizableWebView, user: String, password: String) {
        (shadowOf(web).getJavascriptInterface("FABuildLoginInterface") as LoginWebHandler).onLoginSubmitted(user, password)
    }

    private val firstStage = "findLoginElementsFromSelectors(\"#login-form\", \"#email\", \"#password\", \"#login-submit\")"

    private fun contentWeb(index: Int) = contentContainer.getChildAt(index).findViewById<CustomizableWebView>(R.id.webView)

    /** Logs in on the login page, then the content's page finds the user logged out. */
    private fun logInThenOut() {
        val web = loginWeb
        pageLoads(web, loginUrl)
        loginState(web, "isNotLoggedIn")
        submitForm(web, "anna@shop.test", "secret")
        loginState(web, "isLoggedIn")
        val home = contentWeb(0)
        pageLoads(home, "http://127.0.0.1:8321/")
        loginState(home, "isLoggedIn")
        loginState(home, "isNotLoggedIn")
    }

    /**
     * Forced login with a 0.5 s session: the user logs in, the screen comes back after the session
     * ended, and the hidden check's own web view (not the login page's) loads the login page.
     */
    private fun loginThenResumeAfterTheSession(sessionTimeoutSeconds: String): CustomizableWebView {
        startWithLogin(
            "force_login" to "{\"urls_to_hide\": []}",
            "auto_login" to "{\"login_session_max_duration_seconds\": 0.5, \"session_timeout_seconds\": $sessionTimeoutSeconds}",
        )
        val web = loginWeb
        pageLoads(web, loginUrl)
        loginState(web, "isNotLoggedIn")
        submitForm(web, "anna@shop.test", "secret")
        loginState(web, "isLoggedIn")
        pageLoads(contentWeb(0), "http://127.0.0.1:8321/")
        // The presenter's clock is the wall clock.
        Thread.sleep(600)
        controller.pause().resume()
        settle()
        val check = RecordingWebView.loads.last { it.second == loginUrl }.first as CustomizableWebView
        assertFalse(check === web)
        return check
    }

    @Test
    fun forcedLoginShowsTheLoginPageThenTheSectionsAndKeepsTheCredentialsEncrypted() {
        startWithLogin("force_login" to "{\"urls_to_hide\": []}")
        assertEquals(View.VISIBLE, loginContainer.visibility)
        val web = loginWeb
        assertEquals(loginUrl, shadowOf(web).lastLoadedUrl)

        pageLoads(web, loginUrl)
        // The config's selectors find the form, and the submit listener goes on it.
        assertTrue(answer(web, firstStage, "{}"))
        assertTrue(ran(web, "window.FABuild.internal.addLoginSubmitListener()"))
        loginState(web, "isNotLoggedIn")
        assertEquals(View.VISIBLE, loginContainer.visibility)

        submitForm(web, "anna@shop.test", "secret")
        loginState(web, "isLoggedIn")

        assertEquals(View.GONE, loginContainer.visibility)
        assertEquals("http://127.0.0.1:8321/", shadowOf(contentWeb(0)).lastLoadedUrl)
        val stored = app.getSharedPreferences("login_info", Context.MODE_PRIVATE)
        assertTrue(stored.getString("login", "")!!.contains("_lcbosaq_"))
        assertFalse(stored.all.values.any { it.toString().contains("anna") || it.toString().contains("secret") })
    }

    @Test
    fun logoutUnderForcedLoginReturnsToTheLoginPageWithTheUserNamePrefilled() {
        startWithLogin("force_login" to "{\"urls_to_hide\": []}")
        logInThenOut()

        assertEquals(View.VISIBLE, loginContainer.visibility)
        assertEquals(0, contentContainer.childCount)
        val web = loginWeb
        assertEquals(loginUrl, shadowOf(web).lastLoadedUrl)
        pageLoads(web, loginUrl)
        assertTrue(answer(web, firstStage, "{}"))
        assertTrue(ran(web, "window.FABuild.internal.fillUsernameInLoginForm(\"anna@shop.test\");"))

        // Logged in again, a page error of the shown section reloads it once.
        loginState(web, "isNotLoggedIn")
        submitForm(web, "anna@shop.test", "secret")
        loginState(web, "isLoggedIn")
        val home = contentWeb(0)
        @Suppress("DEPRECATION")
        shadowOf(home).webViewClient.onReceivedError(home, WebViewClient.ERROR_CONNECT, "refused", "http://127.0.0.1:8321/")
        settle()
        assertEquals(1, shadowOf(home).reloadInvocations)
    }

    @Test
    fun theNextLoginAsksForBiometricsAndAGrantedPromptFillsTheStoredLogin() {
        startWithLogin("force_login" to "{\"urls_to_hide\": []}", "biometrics" to "{\"automatically_display_biometrics\": true}")
        logInThenOut()

        val web = loginWeb
        pageLoads(web, loginUrl)
        assertTrue(answer(web, firstStage, "{}"))
        val fill = "window.FABuild.internal.fillLoginForm(\"anna@shop.test\", \"secret\", true);"
        assertFalse(ran(web, fill))
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        settle()
        assertTrue(ran(web, fill))
    }

    @Test
    fun onResumeAfterTheSessionDurationAHiddenCheckLogsInAgainWithTheStoredLogin() {
        val check = loginThenResumeAfterTheSession(sessionTimeoutSeconds = "30")
        val updates = KoinJavaComponent.get<UpdateScreenManager>(UpdateScreenManager::class.java)
        assertTrue(updates.isPaused)
        pageLoads(check, loginUrl)
        // The session has ended on the site: the check fills in the stored login.
        loginState(check, "isNotLoggedIn")
        assertTrue(answer(check, firstStage, "{}"))
        assertTrue(ran(check, "window.FABuild.internal.fillLoginForm(\"anna@shop.test\", \"secret\", true);"))
        loginState(check, "isLoggedIn")

        assertFalse(updates.isPaused)
        assertEquals(View.GONE, loginContainer.visibility)
    }

    @Test
    fun aHiddenCheckWhoseReLoginDoesNotSucceedWithinTheSessionTimeoutReturnsToTheLoginPage() {
        val check = loginThenResumeAfterTheSession(sessionTimeoutSeconds = "0.3")
        pageLoads(check, loginUrl)

        // The check's passes still find the login form past the session timeout (0.3 s, three passes).
        loginState(check, "isNotLoggedIn")
        assertEquals(View.VISIBLE, loginContainer.visibility)
        assertEquals(loginUrl, shadowOf(loginWeb).lastLoadedUrl)
    }

    @Test
    fun aKeptLoginIsRestoredOnAHiddenPageBeforeTheSections() {
        // A persistent login: the user logs in on a content page, and the next config restores it unseen.
        startWithLogin("auto_login" to "{\"session_timeout_seconds\": 30}")
        val home = contentWeb(0)
        pageLoads(home, "http://127.0.0.1:8321/")
        loginState(home, "isNotLoggedIn")
        submitForm(home, "anna@shop.test", "secret")
        loginState(home, "isLoggedIn")
        runBlocking { ConfigController.get().loadNewConfig(site.origin() + "/app/forced.json") }
        settle()
        assertEquals(0, contentContainer.childCount)

        val hidden = loginWeb
        pageLoads(hidden, loginUrl)
        assertTrue(answer(hidden, firstStage, "{}"))
        assertTrue(ran(hidden, "window.FABuild.internal.fillLoginForm(\"anna@shop.test\", \"secret\", true);"))
        loginState(hidden, "isNotLoggedIn")
        loginState(hidden, "isLoggedIn")
        assertEquals(View.GONE, loginContainer.visibility)
        assertEquals(3, contentContainer.childCount)
    }
}
