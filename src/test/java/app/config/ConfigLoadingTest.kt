/*
 * Joins ConfigManager, ConfigLoader, ConfigRepository and ConfigController against Robolectric's
 * application. It then loads config_derived.json from assets or a config from a locally started
 * ShopSite, and checks what listeners hear and what the mapped Config holds. The controller's
 * listener appends "loading" when a load starts and "new" with the version when a config arrives,
 * so each test's event list traces its load sequence. Failed loads surface as exceptions from the
 * suspend calls. The remaining tests parse the asset directly, edited through assetWith, to check
 * colours, link politics, login strategy, plugins, counters and header actions.
 */
package app.config

import ai.meldavex.mobile.framework.exported.controllers.ConfigController
import ai.meldavex.mobile.framework.exported.delegates.CredsIdDelegate
import android.app.Application
import android.graphics.Color
import app.bridge.ConfigRepository
import app.config.mapper.ConfigManager
import app.core.ConfigLoader
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config as RobolectricConfig
import shop.ShopSite
import util.getCredsId
import java.io.FileNotFoundException
import java.io.IOException

/**
 * The config pipeline joined as the app's start joins it (BryjApplication hands a ConfigLoader to
 * the repository, ConfigController listens to it, DefaultConfigPlugin asks for config_derived.json).
 */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = Application::class)
class ConfigLoadingTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = ConfigManager(context)
    /**
     * The loader gets the package name and a creds id from getCredsId(context).
     */
    private val loader = ConfigLoader(manager, context.packageName, getCredsId(context))
    /**
     * The repository is handed the loader before the controller is built on it.
     */
    private val repository = ConfigRepository().apply { deliver(loader) }
    private val controller = ConfigController(repository)
    private val events = mutableListOf<String>()
    /**
     * Set only by tests that start a site, so stopSite can stop it even when an assertion fails
     * first.
     */
    private var site: ShopSite? = null

    /**
     * Registered at construction, so events holds everything from a test's first load.
     */
    init {
        controller.addConfigListener(object : ConfigController.Listener {
            override fun onLoadingConfig() {
                events += "loading"
            }

            override fun onNewConfig() {
                // Reads the version through the controller, so the new config must already be
                // stored when listeners are told.
                events += "new ${controller.config!!.configVersion}"
            }
        })
    }

    @After
    fun stopSite() {
        // Does nothing for tests that never started a site.
        site?.stop()
    }

    /**
     * Reads the asset fresh on each call; use closes the reader.
     */
    private fun asset() = context.assets.open("config_derived.json").bufferedReader().use { it.readText() }

    /** The asset config with [change] applied to its JSON, mapped as ConfigManager maps a file. */
    private fun assetWith(change: (com.google.gson.JsonObject) -> Unit): app.config.Config {
        // change edits the parsed object in place. The result is serialized again and mapped
        // through the same parse a file goes through.
        val json = JsonParser.parseString(asset()).asJsonObject.also(change)
        return manager.parse(json.toString())
    }

    @Test
    fun assetConfigReachesListeners() {
        // runBlocking is needed because requestNewConfig suspends.
        runBlocking { controller.requestNewConfig("config_derived.json") }

        assertEquals(listOf("loading", "new 1.0"), events)
        val config = controller.config!!
        assertEquals(
            listOf("http://127.0.0.1:8321/", "http://127.0.0.1:8321/catalog", "http://127.0.0.1:8321/cart"),
            config.sections.map { it.url }
        )
        assertEquals(listOf("Home", "Catalog", "Cart"), config.sections.map { it.title })
        assertEquals(LocalConfigImage("set1_home"), config.sections[0].image)
        assertEquals(0, config.sectionsLoading.defaultSection)
        // Tier one loads section 0, and tier two loads sections 1 and 2.
        assertEquals(listOf(listOf(0), listOf(1, 2)), config.sectionsLoading.sectionTiers)
        assertEquals("http://127.0.0.1:8321/app/config.json", config.configFileUrl)
        // The asset does not auto-pull, unlike the site's config.json tested below.
        assertFalse(config.shouldAutoPullConfig)
        assertEquals(
            setOf(
                "splashscreen", "loader", "native_menus", "native_screen_no_internet",
                "native_screen_optin_notifications", "tracking_grow", "growthops_js_barcode_scanner_v3"
            ),
            config.plugins.keys
        )
        assertEquals("http://127.0.0.1:8321/login", (config.login as ConfigLoginBase).loginData.targetLoggedInUrl)
        // Credentials are kept per config file: "config_derived.json" gives the creds id "_derived".
        assertEquals("_derived", (loader as CredsIdDelegate).credsId)
    }

    @Test
    fun missingOrBrokenConfigTakesTheErrorPath() {
        // The missing asset's FileNotFoundException comes out of runBlocking, and only "loading"
        // was heard.
        assertThrows(FileNotFoundException::class.java) {
            runBlocking { controller.requestNewConfig("config_missing.json") }
        }
        assertEquals(listOf("loading"), events)
        assertFalse(controller.isConfigLoaded())

        val site = ShopSite.start(0).also { site = it }
        // A path the site lacks fails as an IOException.
        assertThrows(IOException::class.java) {
            runBlocking { controller.loadNewConfig(site.origin() + "/app/nothing.json") }
        }
        assertThrows(JsonSyntaxException::class.java) {
            // The catalog page is not JSON, so parsing it throws JsonSyntaxException.
            runBlocking { controller.loadNewConfig(site.origin() + "/catalog") }
        }
        // None of the failed loads leaves a config behind.
        assertFalse(controller.isConfigLoaded())
    }

    @Test
    fun newConfigLoadsFromTheShopSite() {
        // The asset is loaded first, so the URL load below replaces a config that is already set.
        runBlocking { controller.requestNewConfig("config_derived.json") }
        val site = ShopSite.start(0).also { site = it }

        runBlocking { controller.loadNewConfig(site.origin() + "/app/update.json") }

        // Each load adds its own "loading" and "new" pair.
        assertEquals(listOf("loading", "new 1.0", "loading", "new 3.0"), events)
        val config = controller.config!!
        assertEquals(
            listOf(site.origin() + "/", site.origin() + "/catalog", site.origin() + "/account"),
            config.sections.map { it.url }
        )
        // The site's config has form detection off, so it has no login.
        assertNull(config.login)
        // A config from a URL has no file name, so no creds id.
        assertEquals("", (loader as CredsIdDelegate).credsId)
    }

    @Test
    fun configAskingForAutoPullIsFollowedByItsConfigFile() {
        val site = ShopSite.start(0).also { site = it }

        // The follow-up pull fires onNewConfig again without another onLoadingConfig, which gives
        // two "new" events after one "loading".
        runBlocking { controller.loadNewConfig(site.origin() + "/app/config.json") }

        // config.json (version 2) asks to be pulled from update.json (version 3), which asks no more.
        assertEquals(listOf("loading", "new 2.0", "new 3.0"), events)
        // The sections come from update.json, the last config received.
        assertEquals(site.origin() + "/account", controller.config!!.sections[2].url)
    }

    @Test
    fun colorsAndLinkPolitics() {
        // Maps the asset without the controller, so no listener fires.
        val config = manager.parse(asset())

        assertEquals(Color.parseColor("#E4572E"), config.tabBarStyle.iconSelectedTintColor)
        assertEquals(Color.parseColor("#FFFFFF"), config.sections[0].header!!.style.backgroundColor)
        val badge = config.sections[2].badge!!
        assertEquals("cart", badge.counterId)
        assertEquals(Color.parseColor("#E4572E"), badge.style.backgroundColor)
        // One bad colour fails the whole mapping.
        assertThrows(IllegalArgumentException::class.java) {
            // Only tab_bar_style.background_color changes and the rest of the asset stays valid,
            // so the throw comes from that value.
            assetWith { it.getAsJsonObject("tab_bar_style").addProperty("background_color", "white-ish") }
        }

        // 1 current web view, 2 modal web view, 3 in-app browser, 4 outside of the app.
        val politics = config.externalLinksPolitics
        assertEquals(1, politics.sameDomain)
        assertEquals(4, politics.differentDomain)
        // Custom rules keep the asset's order: the PDF link opens in the in-app browser (3) and
        // the help page in a modal web view (2).
        assertEquals(listOf(3, 2), politics.custom.map { it.politic })
        assertTrue(politics.custom[0].urlPattern.matches("http://127.0.0.1:8321/files/catalog.pdf"))
        assertTrue(politics.custom[1].urlPattern.matches("http://127.0.0.1:8321/help"))
    }

    @Test
    fun loginStrategyFollowsForceAndAutoLogin() {
        // The plain asset has neither auto_login nor force_login and maps to ConfigLoginBase.
        val base = manager.parse(asset()).login as ConfigLoginBase
        assertEquals("#email", base.loginData.authSelectorsFirstStage!!.usernameFieldSelector)
        assertEquals("#login-submit", base.loginData.authSelectorsFirstStage!!.submitButtonSelector)
        // No second-stage selectors means a single-step login form.
        assertNull(base.loginData.authSelectorsSecondStage)
        assertTrue(base.loginData.shouldPreFillUserName)

        val autoLogin = JsonParser.parseString("""{"login_session_max_duration_seconds": 86400, "session_timeout_seconds": 30}""")
        // Adding auto_login turns the strategy into ConfigLoginPersistent.
        val persistent = assetWith { it.getAsJsonObject("login").add("auto_login", autoLogin) }.login as ConfigLoginPersistent
        assertEquals("http://127.0.0.1:8321/login", persistent.section.url)
        // 30 comes from session_timeout_seconds in the added JSON.
        assertEquals(30.0, persistent.loginData.sessionTimeoutSeconds!!, 0.0)

        // force_login together with auto_login gives ConfigLoginForcePreLogin, and the presence of
        // auto_login sets isPersistentLoginEnabled.
        val forced = assetWith {
            it.getAsJsonObject("login").add("auto_login", autoLogin)
            it.getAsJsonObject("login").add("force_login", JsonParser.parseString("""{"urls_to_hide": [".*/login.*"]}"""))
        }.login as ConfigLoginForcePreLogin
        assertTrue(forced.isPersistentLoginEnabled)
        assertEquals("http://127.0.0.1:8321/login", forced.section.url)
        assertTrue(forced.urlToHidePatterns.single().matches("http://127.0.0.1:8321/login?next=/cart"))

        // With form detection off, no login is mapped, whichever other login keys are present.
        assertNull(assetWith { it.getAsJsonObject("login").addProperty("enable_form_detection", false) }.login)
    }

    @Test
    fun pluginsCountersAndActionsAreHandedOn() {
        val json = JsonParser.parseString(asset()).asJsonObject
        val config = manager.parse(asset())

        // Each plugin gets its own JSON object as a string.
        json.getAsJsonObject("plugins").entrySet().forEach { (id, value) ->
            assertEquals(id, value, JsonParser.parseString(config.plugins.getValue(id)))
        }
        // Counters go to the sections named by index.
        assertTrue(config.sections.all { section -> section.counterCollectors.map { it.counterId } == listOf("cart") })

        val home = config.sections[0].header!!
        // Home has one left button with one state, whose action opens a plugin.
        val menu = home.leftButtons.single().states.single().action as ConfigActionPlugin
        assertEquals("native_menus", menu.pluginId)
        // The plugin's data is carried as a JSON string.
        assertEquals("main", JsonParser.parseString(menu.data).asJsonObject.get("menu_id").asString)
        assertEquals(ConfigActionShare, home.rightButtons.first().states.single().action)
        assertEquals(ConfigActionBack, config.sections[1].header!!.leftButtons.single().states.single().action)
        val floating = config.sections[1].floatingButtons.single()
        assertEquals(ConfigActionToggle("window.scrollTo(0, 0);"), floating.button.states.single().action)
        // A button state's colour and the floating button's own default colour are mapped
        // separately and differ here.
        assertEquals(Color.parseColor("#FFFFFF"), floating.button.states.single().defaultColor)
        assertEquals(Color.parseColor("#E4572E"), floating.defaultColor)
    }
}
