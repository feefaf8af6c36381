/*
 * Runs a forced-login section under Robolectric against the app's Koin graph plus the web-section
 * bindings below, then replays the page's callbacks and the login-state script's answer. The
 * config comes from the bundled asset with force_login and auto_login blocks added. loginSection
 * builds the section from its ForcedLogin data and puts the login-state injection into the bucket
 * for -1. The test checks, in order, the showMe, hideMe and finished calls that the section makes
 * on its listener.
 */
package app.multistep.login

import ai.meldavex.mobile.framework.section.listeners.LoginSectionListener
import android.app.Application
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.bridge.ActionHandler
import app.bridge.InterceptorRegistry
import app.bridge.InterceptorProvider
import app.bridge.ValueHolder
import app.bridge.ValueHolderImpl
import app.bridge.WebViewHooks
import app.config.Config
import app.config.ConfigHeaderStyle
import app.config.mapper.ConfigManager
import app.core.FileChooserHolder
import app.core.MainScreenHolder
import app.login.data.FakeAndroidKeyStore
import app.login.data.LoginInfoRepository
import app.login.data.SessionStateRepository
import app.login.injection.InjectionBucket
import app.login.injection.LoginInjectionSource
import app.section.web.DataProvider
import app.section.web.WebPageConfig
import ai.meldavex.mobile.framework.ui.webview.CustomizableWebView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import configs.ForcedLogin
import di.allModules
import di.loginSectionsModule
import navbar.title.TextTitle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RobolectricConfig
import ui.navbar.NavbarPresenter

/**
 * The forced login's section, built from the bundled config with a force_login block, driven the
 * way its page drives it: page callbacks, then the config's login-state script's result.
 */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = Application::class)
class MultiStepLoginSectionTest {

    private val app = RuntimeEnvironment.getApplication()
    private val loginUrl = "http://127.0.0.1:8321/login"
    /**
     * Filled by recorder in call order; the test compares the whole list, so any extra or
     * reordered callback fails it.
     */
    private val events = mutableListOf<String>()
    private val recorder = object : LoginSectionListener {
        override fun showMe() { events += "showMe" }
        override fun hideMe() { events += "hideMe" }
        override fun onLoginProcessFinished() { events += "finished" }
    }
    /**
     * Created anew in setUp; the navbar and the section's views are built on it.
     */
    private lateinit var activity: AppCompatActivity

    /** The web section's parts that the main screen binds; not this area's. */
    private val webParts = module {
        single<ValueHolder> { ValueHolderImpl() }
        single<WebViewHooks> {
            object : WebViewHooks {
                override fun setDownloadHolder(listener: MainScreenHolder?) = Unit
                override fun setUploadHolder(listener: FileChooserHolder?) = Unit
                override fun showFileChooser(cb: ValueCallback<Array<Uri>>?, fcp: WebChromeClient.FileChooserParams?) = Unit
                override fun handleDownload(url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) = false
            }
        }
        single<DataProvider> {
            object : DataProvider {
                override fun forwardDownload(webView: CustomizableWebView?, url: String, userAgent: String) = Unit
                override fun handleDownload(webView: CustomizableWebView?, url: String, userAgent: String) = Unit
            }
        }
        single<ActionHandler> { ActionHandler { _, _ -> } }
        // A registry is looked up by section id and answered from the bound InterceptorProvider
        // for that id.
        factory<InterceptorRegistry> { (id: Int) -> get<InterceptorProvider>().getInterceptors(id) }
    }

    @Before
    fun setUp() {
        // Installed before the graph starts, so keystore use by anything resolved in this test
        // meets the fake.
        FakeAndroidKeyStore.install()
        // Started for each test and stopped in tearDown, so every test gets a fresh graph and
        // fresh singletons.
        startKoin { androidContext(app); modules(allModules + loginSectionsModule + webParts) }
        // Every credentials id the repository asks for is "shop".
        get<LoginInfoRepository>(LoginInfoRepository::class.java).setCredsIdDelegate { "shop" }
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The AppCompat theme is set for the views created later from this activity.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
    }

    @After
    fun tearDown() = stopKoin()

    private fun forcedLoginConfig(): Config {
        val json = JsonParser.parseString(app.assets.open("config_derived.json").bufferedReader().readText()).asJsonObject
        val login = json.getAsJsonObject("login")
        login.add("force_login", JsonObject().apply { add("urls_to_hide", JsonParser.parseString("[\".*/login/sso.*\"]")) })
        login.add("auto_login", JsonParser.parseString("{\"session_timeout_seconds\": 30}"))
        // Parsed by the app's ConfigManager; loginSection casts config.login to ForcedLogin and
        // throws if the added block did not yield one.
        return ConfigManager(app).parse(json.toString())
    }

    /** The forced login's section, as SectionFactory.createLoginSection builds it. */
    private fun loginSection(config: Config): MultiStepLoginSection {
        val forced = config.login as ForcedLogin
        val page = forced.preLoginData
        val navbar = NavbarPresenter(
            activity, ConfigHeaderStyle(Color.WHITE, Color.BLACK, Color.BLACK, 24f, 8f, 4f, 8f, false),
            TextTitle(page.title, Color.BLACK, "sans-serif", 18f), NavbarPresenter.TitleLayoutStrategy.CenterTitleLayout,
            arrayListOf(), arrayListOf(),
        )
        // shouldShowTransitionLoader fills both of the first two slots, and the fourth slot is the
        // inverse of isScrollableWhileLoading.
        val webPageConfig = WebPageConfig(
            page.shouldShowTransitionLoader, page.shouldShowTransitionLoader, "", !page.isScrollableWhileLoading,
            page.percentageBeforeShown, page.allowPullToRefresh, page.handlesUrlPatterns, config.externalLinksPolitics,
            config.style, page.shouldPreventZooming,
        )
        val injections = get<LoginInjectionSource>(LoginInjectionSource::class.java)
        return MultiStepLoginSection(
            activity, navbar, MultiStepLoginConfig(forced.urlToHidePatterns, forced.loginData.targetLoggedInUrl),
            webPageConfig, injections.getFirstStageInjections(config),
        ).also {
            // The presenter's login-check injection, shared by all sections (-1).
            get<InjectionBucket>(InjectionBucket::class.java, null) { parametersOf(-1) }
                .addInjection(injections.getLoginStateInjection(config))
        }
    }

    /** The presenter's showLogin order: view, activated, listener, start. */
    private fun show(section: MultiStepLoginSection) {
        activity.setContentView(section.createView())
        section.resume()
        section.addListener(recorder)
        section.start()
        // start() must already have loaded the config's login page at loginUrl by the time it
        // returns.
        assertEquals(loginUrl, shadowOf(section.webView).lastLoadedUrl)
    }

    /**
     * Replays one full page load in the order a WebView reports it: start, then progress at 100,
     * then finish.
     */
    private fun pageLoads(section: MultiStepLoginSection, url: String) {
        val web = section.webView
        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        // The !! throws if the section installed no WebChromeClient.
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 100)
        shadowOf(web).webViewClient.onPageFinished(web, url)
    }

    /** One refresh pass, whose login-state script returns the given state. */
    private fun loginState(section: MultiStepLoginSection, state: String) {
        section.refreshUi()
        // Checks that refreshUi evaluated a script mentioning logged-in before its result is fed
        // back.
        assertTrue(shadowOf(section.webView).lastEvaluatedJavascript.contains("logged-in"))
        // The state is wrapped in quotes because evaluateJavascript hands results back
        // JSON-encoded, so a string arrives quoted.
        shadowOf(section.webView).lastEvaluatedJavascriptCallback.onReceiveValue("\"$state\"")
    }

    @Test
    fun theLoginPageShowsAndTheLoggedInStateEndsTheLogin() {
        val section = loginSection(forcedLoginConfig())
        show(section)
        // Loading the login URL itself shows the section, so the only event is showMe.
        pageLoads(section, loginUrl)
        assertEquals(listOf("showMe"), events)

        pageLoads(section, "$loginUrl/sso?step=2")
        loginState(section, "isNotLoggedIn")
        assertEquals(listOf("showMe", "hideMe"), events)

        // A logged-in answer adds only finished, after the earlier showMe and hideMe.
        loginState(section, "isLoggedIn")
        assertEquals(listOf("showMe", "hideMe", "finished"), events)
    }
}
