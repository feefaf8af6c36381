/*
 * Runs the main screen of a web-section app: each configuration reaching the presenter rebuilds
 * all injected helpers, shows a login section, and once that section reports the login process
 * finished, builds the content sections with an optional tab bar. Control runs from ConfigManager
 * through ConfigListenerImpl.onNewConfig into applyConfig, then showLogin, then the login
 * listener's onLoginProcessFinished into showSections and the tiered loadTier chain. One integer
 * state (not started, loading, login splash or visible, content splash or visible) gates back
 * handling, deep links, reload and the logged-in check, and decides whether the splash screen is
 * shown. The inner classes handle login events, biometric callbacks and section navigation against
 * the same presenter fields. Configs only arrive after onCreate has registered configListener, and
 * config, loginSection and generalViewsController stay unset until the first config is applied.
 */
package ai.meldavex.mobile.framework

import ai.meldavex.mobile.framework.data.login.LoginEventListener
import ai.meldavex.mobile.framework.experimental.CssInterceptorsMode
import ai.meldavex.mobile.framework.experimental.ExperimentalFlags
import ai.meldavex.mobile.framework.exported.controllers.BiometricsController
import ai.meldavex.mobile.framework.exported.controllers.GeneralViewsController
import ai.meldavex.mobile.framework.exported.controllers.GeneralViewsControllerImpl
import ai.meldavex.mobile.framework.exported.controllers.SectionNavigationController
import ai.meldavex.mobile.framework.exported.data.PageLoadingError
import ai.meldavex.mobile.framework.exported.delegates.BiometricsDelegate
import ai.meldavex.mobile.framework.exported.delegates.FileDownloadDelegate
import ai.meldavex.mobile.framework.exported.delegates.RefreshAfterLoginDelegate
import ai.meldavex.mobile.framework.exported.listeners.BiometricsEventListener
import ai.meldavex.mobile.framework.exported.listeners.SectionNavigationListener
import ai.meldavex.mobile.framework.interceptors.RequestInterceptor
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import ai.meldavex.mobile.framework.plugins.statusbar.StatusBarConfig
import ai.meldavex.mobile.framework.section.listeners.LoginSectionListener
import ai.meldavex.mobile.framework.section.listeners.WebSectionListener
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.annotation.Keep
import biometrics.BiometricsCallback
import biometrics.BiometricsManager
import app.config.Config
import configs.ForcedLogin
import configs.SectionLogin
import contents.IContentWebSection
import controllers.ErrorHandlingController
import controllers.LoginInfoController
import css.CssInterceptorsManager
import factory.SectionFactory
import injections.InjectionsProvider
import injections.JsInjectionSet
import injections.JsInjectionsHolder
import injections.JsInjectionsManager
import java.net.MalformedURLException
import java.net.URL
import jsbridge.JsInterfacesFactory
import json.ConfigJson
import logging.Logger
import login.LoggedInCheck
import app.login.data.LoginInfoRepository
import app.page.PageItem
import login.LoginManager
import app.bridge.ConfigListener
import app.bridge.SplashScreenController
import managers.ConfigManager
import managers.ErrorHandlingManager
import managers.HttpClientManager
import managers.ImagePickerManager
import managers.InterceptorsManager
import managers.JsInterfacesManager
import managers.LocationManager
import managers.NavigationManager
import managers.ShimsManager
import managers.SideMenuManager
import managers.StatusBarManager
import managers.TimeProvider
import managers.UpdateScreenManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import sections.LoginSection
import tabbar.TabBarManager
import util.configUserAgent
import util.hasLogin
import web.WebSection

/**
 * Every manager below is resolved from Koin once, while the presenter is being constructed. The
 * view is the Android side, which this class both queries for app-supplied pieces and drives.
 */
class MainScreenPresenter(view: View) : KoinComponent {

    var requestListener: HttpClientManager.RequestListener? = null
    var responseListener: HttpClientManager.ResponseListener? = null

    private var isShowingOptionalUpdateScreen = false
    /**
     * Set only through onMandatoryUpdateScreenVisibilityChanged; both flags are read there to
     * decide whether the tab bar may reappear.
     */
    private var isShowingMandatoryUpdateScreen = false

    /**
     * Holds a timeProvider.now() value, compared with the check delay in isLoggedInCheckDue. It
     * starts at 0, so the first check is due as soon as now() alone exceeds the delay.
     */
    private var loggedInCheckTimerStart = 0L

    /**
     * Replaced by a fresh instance on every applyConfig and published through
     * GeneralViewsController._instance. Its _login, _sections and _tabbar fields switch between
     * the login view set and the content view set.
     */
    private lateinit var generalViewsController: GeneralViewsControllerImpl

    /**
     * Assigned by showLogin. It is read in the login states by back handling and reload, and
     * onDestroy checks isInitialized before touching it.
     */
    private lateinit var loginSection: LoginSection

    /**
     * Index into sections. destroySections resets it to 0, and it must point inside sections
     * whenever sections is not empty.
     */
    private var activeSectionIndex = 0

    /**
     * Null unless the host supplies a delegate; DefaultLoginListener then falls back to
     * LoginRefreshDelegateImpl.
     */
    private var refreshAfterLoginDelegate: RefreshAfterLoginDelegate? = null

    /**
     * Set first thing in applyConfig. The other readers either run only after a config was applied
     * or first check a state that only a config can produce.
     */
    private lateinit var config: Config

    val view: View = view

    /**
     * Empty until showSections builds it from the config, and emptied again by destroySections.
     */
    private var sections: List<IContentWebSection> = emptyList()

    private val configManager = get<ConfigManager>()
    private val injectionsProvider = get<InjectionsProvider>()
    private val interceptorsManager = get<InterceptorsManager>()
    private val cssInterceptorsManager = get<CssInterceptorsManager>()
    private val jsInterfacesManager = get<JsInterfacesManager>()
    private val jsInjectionsManager = get<JsInjectionsManager>()
    private val jsInterfacesFactory = get<JsInterfacesFactory>()
    private val loginManager = get<LoginManager>()
    private val loginInfoRepository = get<LoginInfoRepository>()
    private val errorHandlingManager = get<ErrorHandlingManager>()
    private val timeProvider = get<TimeProvider>()
    private val imagePickerManager = get<ImagePickerManager>()
    private val locationManager = get<LocationManager>()
    private val sectionFactory = get<SectionFactory>()
    private val biometricsManager = get<BiometricsManager>()
    private val tabBarManager = get<TabBarManager>()
    private val shimsManager = get<ShimsManager>()
    private val httpClientManager = get<HttpClientManager>()
    private val sideMenuManager = get<SideMenuManager>()
    private val updateScreenManager = get<UpdateScreenManager>()
    private val statusBarManager = get<StatusBarManager>()
    private val splashScreenController = get<SplashScreenController>()

    /**
     * Wraps the same errorHandlingManager; applyConfig registers its onError after clearing the
     * manager, so each config has one such listener.
     */
    private val errorHandlingController = ErrorHandlingController(errorHandlingManager)
    // Added with the sections and removed with them, so a page error reloads the active one once.
    private val refreshActiveSection: () -> Unit = { sections[activeSectionIndex].getController().refresh() }
    /**
     * Exposed to the host; its switchToSection goes through the tab bar rather than calling the
     * presenter directly.
     */
    val sectionNavigationController = SectionNavigationControllerImpl(tabBarManager)
    private val loginInfoController = LoginInfoController(loginInfoRepository)
    /**
     * Constructing it installs the biometrics callback, so the manager's success events reach this
     * controller's eventListener.
     */
    val biometricsController = BiometricsControllerImpl(biometricsManager, loginInfoRepository)
    private val configListener = ConfigListenerImpl()

    private var state = STATE_NOT_STARTED

    /**
     * Sets the shared configUserAgent from the view before the shims initialise. configListener is
     * registered here, so configs loaded before this call never reach applyConfig.
     */
    suspend fun onCreate() {
        changeState(to = STATE_LOADING)

        configUserAgent = view.getConfigUserAgent()

        shimsManager.init()

        configManager.addListener(configListener)
        shimsManager.onCreate()
    }

    /**
     * Works only when the login section is a WebSection. Any other section type turns the
     * ClassCastException into UnsupportedOperationException, which showLogin catches.
     */
    fun getLoginController(): WebSection.Controller {
        try {
            return (loginSection as WebSection).controller
        } catch (e: ClassCastException) {
            throw UnsupportedOperationException("Login section is absent or custom, this method will not work")
        }
    }

    /**
     * Gives the back press to the first taker, in this order: the shims, the full-screen browser,
     * then the login section or the active content section, then a return to the default section,
     * and finally the system.
     */
    fun onBackButtonClick() {

        if (shimsManager.onBackButton()) {
            return
        }

        if (view.isShowingFullScreenBrowser()) {

            // When the browser does not consume the press itself, the browser is closed instead.
            if (!view.onFullScreenBrowserBackButton()) {
                view.hideFullScreenBrowser()
            }
            return
        }

        if (state == STATE_LOGIN_SPLASH || state == STATE_LOGIN_VISIBLE) {

            if (loginSection.onBackPressed()) {
                return
            }
        } else if (sections.isNotEmpty()) {

            if (sections[activeSectionIndex].onBackPressed()) {
                return
            }

            // When back is pressed in a non-default section, the app returns to the configured
            // default section instead of exiting. Example: default 0 and active 2 with nothing
            // left to go back to, so the first press switches to section 0 and the next press goes
            // to the system.
            if (activeSectionIndex != config.general.activeSectionIndex) {
                config.general.activeSectionIndex.apply(::switchToSection)
                return
            }
        }

        view.sendBackButtonClickToSystem()
    }

    /**
     * Unlike the deep link handled in showSections, this one is always loaded into the configured
     * default section, which is switched to first if another section is active.
     */
    fun onDeepLink() {
        val deepLinkUrl = view.getDeepLinkUrl()

        if (!isDeepLinkableUrl(deepLinkUrl)) {
            return
        }

        if (config.general.activeSectionIndex != activeSectionIndex) {
            config.general.activeSectionIndex.apply(::switchToSection)
        }
        val section = sections[config.general.activeSectionIndex].getController()
        // isDeepLinkableUrl returned false for null, so the non-null assertion holds here.
        section.loadUrl(deepLinkUrl!!)
    }

    /**
     * Swaps the login section for the content sections. The login section stops and is
     * deactivated, updates pause, sections and listeners are built, the default section is
     * activated, a deep link is handled, and then tiered loading begins.
     */
    private fun showSections(config: Config) {
        loginSection.stopLoading()
        loginSection.onDeactivated()
        view.hideLogin()
        updateScreenManager.pause()

        // The counters' listeners of the last config's sections go; a changed counter refreshes the other sections.
        get<app.bridge.CounterStore>().clearCounterListeners()
        sections = sectionFactory.createContentSections(config)
        get<app.bridge.CounterStore>().addCounterListener(app.core.MainScreenCounterListener(this))
        // The splash stays up until the default section finishes its first page load, handled by
        // the one-shot listener below.
        changeState(to = STATE_CONTENT_SPLASH)

        // The view's listeners are keyed by section index and added before the presenter's own. An
        // index with no matching section throws IndexOutOfBoundsException.
        for ((sectionIndex, listeners) in view.getSectionListeners()) {
            for (listener in listeners) {
                sections[sectionIndex].getController().addListener(listener)
            }
        }

        view.showContent(sections.map { it.getView() })

        // A tab bar is only set up for two or more sections; with a single section it is hidden.
        if (sections.size > 1) {
            tabBarManager.setup(config.tabBar, config.tabBarStyle)
            tabBarManager.setTitles(sections.map { it.getTitle() })
            tabBarManager.sections = sections
            // Tab taps route back into switchToSection, which is also how
            // SectionNavigationControllerImpl switches sections.
            tabBarManager.setOnTabSelectedListener { switchToSection(it) }
            tabBarManager.show()
        } else {
            tabBarManager.hide()
        }

        // this.config is the same object as the parameter, because applyConfig assigned it before
        // calling showLogin. The listener removes itself, so only the first finished load moves
        // the state to CONTENT_VISIBLE.
        val defaultController = sections[this.config.general.activeSectionIndex].getController()
        defaultController.addListener(object : WebSectionListener() {
            override fun onPageLoadingFinished(url: String) {
                defaultController.removeListener(this)
                changeState(to = STATE_CONTENT_VISIBLE)
            }
        })

        for (section in sections) {
            section.setOnTitleChangedListener {
                // Looks up the section's index on each title change, so the tab title follows the
                // section.
                tabBarManager.setTitle(sections.indexOf(section), section.getTitle())
            }
            // Every finished page load resumes the update screen and restarts the logged-in check
            // timer kept in loggedInCheckTimerStart.
            section.getController().addListener(object : WebSectionListener() {
                override fun onPageLoadingFinished(url: String) {
                    updateScreenManager.resume()
                }

                // A main-frame load error reaches the screen's error listeners.
                override fun onPageLoadError(error: PageLoadingError) =
                    errorHandlingManager.onPageError()
            })
            // Location permission prompts from any section go through the view and deliver the
            // result to the section's callback.
            section.setLocationPermissionRequester { callback -> view.requestLocationPermission(callback) }
            section.getController().addListener(object : WebSectionListener() {
                override fun onPageLoadingFinished(url: String) {
                    loggedInCheckTimerStart = timeProvider.now()
                }
            })
        }

        // destroySections left activeSectionIndex at 0, so a default other than 0 first calls
        // onDeactivated on section 0.
        switchToSection(config.general.activeSectionIndex)

        // Registered only once sections exist, because the lambda indexes sections;
        // destroySections removes this same instance.
        errorHandlingManager.addListener(refreshActiveSection)

        // Clears the login view and publishes the content controllers and the tab bar view.
        generalViewsController._login = null
        generalViewsController._sections = sections.map { it.getExportedController() }
        generalViewsController._tabbar = tabBarManager.getView()

        view.onSectionsReady()
        shimsManager.onSectionsReady(getSectionControllers())

        val deepLinkUrl = view.getDeepLinkUrl()
        if (isDeepLinkableUrl(deepLinkUrl)) {
            deepLinkUrl!!

            // Picks the first section whose handlesUrl accepts the link. indexOfFirst gives -1
            // when none does, and the configured default section is used then.
            var sectionIndex = sections.indexOfFirst { it.handlesUrl(deepLinkUrl) }
            if (sectionIndex <= -1) {
                sectionIndex = this.config.general.activeSectionIndex
            }

            val section = sections[sectionIndex]
            section.getController().addListener(object : WebSectionListener() {
                override fun onPageLoadingFinished(url: String) {
                    section.getController().removeListener(this)
                    updateScreenManager.resume()
                }
            })
            // Started here ahead of the tiers; loadTier later sees it as already started and
            // counts it without waiting.
            section.start()
            section.getController().loadUrl(deepLinkUrl)
            switchToSection(sectionIndex)
        }

        // Tier 0 starts the background loading chain.
        loadTier(0)
    }

    // A tier starts loading once every section of the previous tier has started
    private fun loadTier(tierIndex: Int) {

        // A missing tier ends the chain. Example: with tiers [[0],[1,2]], tier 0 starts section 0;
        // when its first page finishes, tier 1 starts sections 1 and 2; after both finish, tier 2
        // is absent and the chain returns.
        val tier = config.general.tiers.getOrNull(tierIndex) ?: return

        // Counted down by the local onSectionStarted closure. An empty tier never calls it, so no
        // later tier is loaded.
        var sectionsInTierLeft = tier.size

        fun onSectionStarted() {
            sectionsInTierLeft -= 1

            if (sectionsInTierLeft == 0) {
                Logger.debug("Proceeding to tier ${tierIndex + 1}")
                loadTier(tierIndex + 1)
            }
        }

        for (sectionIndex in tier) {

            // An index with no section is logged and still counted, so one bad index does not
            // stall the following tiers.
            val section = sections.getOrNull(sectionIndex)
            if (section == null) {
                Logger.error("Illegal section index $sectionIndex in the section loading!")
                onSectionStarted()
                continue
            }

            if (section.isStarted()) {
                Logger.debug("Section $sectionIndex is already started")
                onSectionStarted()
                continue
            }

            // A started section counts only once its first page has finished loading; the listener
            // removes itself right after.
            section.getController().addListener(object : WebSectionListener() {
                override fun onPageLoadingFinished(url: String) {
                    section.getController().removeListener(this)
                    onSectionStarted()
                }
            })
            section.start()
        }
    }

    /**
     * A deep link is handled only in a content state, and only when its host equals the host of
     * some configured section URL. Path and scheme are ignored, and URLs that fail to
     * parse (the link or a section's) never match.
     */
    private fun isDeepLinkableUrl(url: String?): Boolean {
        if (url == null) {
            return false
        }

        // The view can claim a URL for itself, and this method then returns false before any state
        // or host check.
        if (view.shouldOverrideDeepLink(url)) {
            return false
        }

        if (state != STATE_CONTENT_SPLASH && state != STATE_CONTENT_VISIBLE) {
            return false
        }

        // A link that fails to parse returns false from the whole method through the return inside
        // the catch.
        return try { URL(url) } catch (e: MalformedURLException) { return false }.let { deepLinkUrl ->
            config.sections.any {
                val sectionUrl = try {
                    URL(it.url)
                } catch (e: MalformedURLException) {
                    null
                }
                deepLinkUrl.host == sectionUrl?.host
            }
        }
    }

    /**
     * Tears down everything built for the previous config, registers the new config's files,
     * injections, interfaces, interceptors and login listeners, and only then shows the login
     * section. The new views controller is published before the old sections are destroyed.
     */
    private fun applyConfig(config: Config) {
        this.config = config

        view.clearViews()

        shimsManager.clear()

        val viewsController = GeneralViewsControllerImpl()
        GeneralViewsController._instance = viewsController
        generalViewsController = viewsController

        // Runs before errorHandlingManager.clear, and it also removes the refresh listener on its
        // own.
        destroySections()

        errorHandlingManager.clear()
        jsInjectionsManager.clear()
        interceptorsManager.clear()
        jsInterfacesManager.clear()
        loginManager.clear()
        sideMenuManager.clear()
        updateScreenManager.clear()
        imagePickerManager.clear()
        statusBarManager.clear()

        imagePickerManager.setup(config.imagePicker)

        // Insertion-ordered map of the values the shims need. Putting them into a copy of
        // config.commonValues means a config key of the same name is overwritten; a config
        // "status-bar" entry, for example, is replaced.
        val shimsBodyValues = LinkedHashMap<String, String>().apply {
            put("internal-navigate-up", "")
            put("status-bar", StatusBarConfig.fromConfig(config).toString())
        }
        val commonValues = LinkedHashMap(config.commonValues).apply {
            putAll(shimsBodyValues)
        }

        shimsManager.setBodyValues(commonValues)
        statusBarManager.config = shimsBodyValues["status-bar"]

        updateScreenManager.pause()

        // The view's files are listed before the shims' files; the same order is used for CSS
        // below.
        val jsFileNames = mutableListOf<String>()
        jsFileNames += view.getJsFileNames()
        jsFileNames += shimsManager.getJsFileNames()
        injectionsProvider.setJsFileNames(jsFileNames)

        val cssFileNames = mutableListOf<String>()
        cssFileNames += view.getCssFileNames()
        cssFileNames += shimsManager.getCssFileNames()
        injectionsProvider.setCssFileNames(cssFileNames)

        jsInterfacesManager.add(jsInterfacesFactory.createConfigInterface(config))
        jsInterfacesManager.add(jsInterfacesFactory.createCommonInterface())

        val jsCssInjectionsFromAddingApp = view.getJsInjections()

        // Each configured section gets its own view-supplied injections plus the full shim
        // injection list. Sections with no entry in the view's map get only the shim injections.
        config.sections.forEachIndexed { index, _ ->
            jsInjectionsManager.forSection(index).addAll(jsCssInjectionsFromAddingApp[index] ?: emptyList())
            jsInjectionsManager.forSection(index).addAll(shimsManager.getJsInjections())
        }

        // Index -1 holds the injections shared by all sections
        jsInjectionsManager.forSection(-1).addAll(jsCssInjectionsFromAddingApp[-1] ?: emptyList())
        jsInjectionsManager.forSection(-1).addAll(shimsManager.getJsInjections())

        jsInterfacesManager.addAll(view.getJsInterfaces())
        jsInterfacesManager.addAll(shimsManager.getJsInterfaces())

        // Decided by hasLogin for the whole config; performLoggedInCheck checks the same helper
        // before doing anything.
        loginManager.setLoginEnabled(hasLogin(config))

        // The host's login listeners are registered before the config-driven ones below.
        for (listener in view.getLoginListeners()) {
            loginManager.addListener(listener)
        }

        config.login.let { loginConfig ->

            loginManager.addListener(when (loginConfig) {
                is ForcedLogin -> LoginForcePreLogin(config)
                else -> DefaultLoginListener()
            })

            loginManager.addListener(CancelBiometricsOnLoginListener())

            // The session timeout is only set when the config defines one.
            loginConfig?.loginData?.sessionTimeout?.let {
                loginManager.setSessionTimeout(it)
            }
        }

        sectionFactory.setup(config)

        // CSS interceptors are set up unless the experimental mode is DISABLED.
        if (ExperimentalFlags.get().cssInterceptorsMode != CssInterceptorsMode.DISABLED) {
            cssInterceptorsManager.setup(config)
        }

        // The same view and shim interceptor lists are added to every section and then to the
        // shared -1 slot.
        config.sections.forEachIndexed { index, _ ->
            interceptorsManager.forSection(index).addAll(view.getInterceptors())
            interceptorsManager.forSection(index).addAll(shimsManager.getInterceptors())
        }

        interceptorsManager.forSection(-1).addAll(view.getInterceptors())
        interceptorsManager.forSection(-1).addAll(shimsManager.getInterceptors())

        // Section switching and up-navigation requested through NavigationManager both reuse this
        // presenter's handlers.
        get<NavigationManager>().setSectionSwitcher { switchToSection(it) }
        get<NavigationManager>().setNavigateUpHandler { onBackButtonClick() }

        // Example: suffix "A" and shim part "B" give "A B".
        sectionFactory.setUserAgentSuffix(view.getSdkUserAgentSuffix() + " " + shimsManager.getUserAgentPart())

        sideMenuManager.setListener { switchToSection(it) }

        // Every config passes through the login section; content is built only after its listener
        // reports onLoginProcessFinished.
        showLogin(config)

        // errorHandlingManager was cleared above, so this is the only ErrorHandlingController
        // listener for this config.
        errorHandlingController.manager.addListener { errorHandlingController.onError() }
    }

    /**
     * Runs only when login is configured, the repository says the user is logged in, and the
     * runForegroundRelogin experimental flag is on. It assembles the injections a hidden check
     * page needs and hands them, with every JS interface, to the view to load the configured
     * checkUrl.
     */
    private fun performLoggedInCheck(pauseUpdates: Boolean) {
        if (!hasLogin(config)) {
            return
        }

        val isLoggedIn = loginInfoRepository.isLoggedIn()
        val runForegroundRelogin = ExperimentalFlags.get().runForegroundRelogin
        if (isLoggedIn && runForegroundRelogin) {

            Logger.debug("Attempting background relogin")

            // true from onResume and false from reload, so only resume-triggered checks pause the
            // update screen.
            if (pauseUpdates) {
                updateScreenManager.pause()
            }

            // Order: the common and login-check scripts, the config and file injections, the
            // section-login JS when the config uses SectionLogin, the view's shared (-1)
            // injections, the shim injections, and finally the check bound to this LoggedInCheck.
            val jsCodeInjections = JsInjectionSet.Builder()
            jsCodeInjections.add(injectionsProvider.commonInjection())
            jsCodeInjections.add(injectionsProvider.loginCheckInjection())
            jsCodeInjections.addAll(injectionsProvider.configInjections(config))
            jsCodeInjections.addAll(injectionsProvider.fileInjections())

            val loginConfig = config.login
            if (loginConfig is SectionLogin) {
                val loginSectionConfig = loginConfig.loginSection()
                jsCodeInjections.addAll(injectionsProvider.sectionLoginInjections(loginSectionConfig.settings.jsCode))
            }

            jsCodeInjections.addAll(view.getJsInjections()[-1] ?: emptyList())
            jsCodeInjections.addAll(shimsManager.getJsInjections())

            val loggedInCheck = LoggedInCheck(loginInfoRepository)
            loggedInCheck.isLoginEnabled = hasLogin(config)
            loggedInCheck.loginState = loginManager.getState()
            // The LoggedInCheck is given the current login state, and its events go to
            // LoginCheckListener.
            loggedInCheck.addListener(LoginCheckListener(loggedInCheck))

            jsCodeInjections.add(injectionsProvider.loggedInCheckInjection(config, loggedInCheck))

            view.startLoggedInCheck(config.login!!.loginData.checkUrl, jsCodeInjections, jsInterfacesManager.getAll())
        }
    }

    /**
     * Both entry points go through configManager; the result reaches the presenter only through
     * configListener.
     */
    suspend fun loadConfig(url: String) {
        configManager.loadConfig(url)
    }

    suspend fun setConfig(configJson: ConfigJson) {
        configManager.setConfig(configJson)
    }

    /**
     * Removes the refresh listener before emptying sections, so an error arriving afterwards
     * cannot index an empty list. The removal matches because refreshActiveSection is one stored
     * instance.
     */
    private fun destroySections() {
        errorHandlingManager.removeListener(refreshActiveSection)
        for (section in sections) {
            section.destroy()
        }
        sections = emptyList()
        activeSectionIndex = 0
    }

    /**
     * The index is not range-checked, so an out-of-range value throws. The previous section is
     * deactivated only when it differs, so reselecting the active section calls only onActivated
     * again. The tab bar, section listener, side menu and status bar are all told of the new
     * index.
     */
    private fun switchToSection(index: Int) {
        if (activeSectionIndex != index) {
            sections[activeSectionIndex].onDeactivated()
        }
        activeSectionIndex = index
        view.switchToTab(index)
        tabBarManager.selectTab(index, false)
        sections[index].onActivated()
        sectionNavigationController.sectionListener?.onSectionSelected(index)
        sideMenuManager.onSectionSelected(index)
        statusBarManager.onSectionShown(index)
    }

    /**
     * Updates the section's name, then refreshes its tab title from getTitle.
     */
    fun setSectionName(index: Int, name: String) {
        sections[index].setName(name)
        tabBarManager.setTitle(index, sections[index].getTitle())
    }

    fun setRefreshAfterLoginDelegate(delegate: RefreshAfterLoginDelegate) {
        refreshAfterLoginDelegate = delegate
    }

    /**
     * A mandatory update screen hides the tab bar. Hiding the screen brings the tab bar back only
     * in a content state with two or more sections and while no optional update screen is showing.
     */
    fun onMandatoryUpdateScreenVisibilityChanged(isVisible: Boolean) {
        isShowingMandatoryUpdateScreen = isVisible
        if (isVisible) {
            tabBarManager.hide()
        } else if (state != STATE_LOGIN_SPLASH && state != STATE_LOGIN_VISIBLE &&
            sections.size > 1 && !isShowingOptionalUpdateScreen
        ) {
            tabBarManager.show()
        }
    }

    /**
     * Activity results go only to the shims; the returned flag is whatever they report.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return shimsManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Enters LOGIN_SPLASH, creates and shows the login section, publishes its exported controller,
     * tells the view and the shims, then activates it. The listener's init block calls
     * startLoginFlow while the listener is being built, before it is attached and before the
     * section is started.
     */
    private fun showLogin(config: Config) {
        changeState(to = STATE_LOGIN_SPLASH)

        loginSection = sectionFactory.createLoginSection(config)
        view.showLogin(loginSection.getView())

        generalViewsController._login = loginSection.getExportedController()
        generalViewsController._sections = null
        generalViewsController._tabbar = null

        view.onLoginSectionReady()

        // Custom login sections make getLoginController throw, and that case is only logged here.
        try {
            shimsManager.onLoginSectionReady(getLoginController())
        } catch (e: Exception) {
            Logger.debug("No login controller available, so not reporting the login section presence.")
        }

        loginSection.onActivated()

        loginSection.setLoginSectionListener(object : LoginSectionListener {

            init {
                loginManager.startLoginFlow()
            }

            // The login section hiding itself brings back the splash and pauses updates; showMe
            // reverses both.
            override fun hideMe() {
                updateScreenManager.pause()
                changeState(to = STATE_LOGIN_SPLASH)
            }

            // The listener detaches itself before building the content sections, so the login
            // section cannot trigger showSections a second time.
            override fun onLoginProcessFinished() {
                loginManager.stopLoginFlow()
                loginSection.removeLoginSectionListener(this)
                showSections(config)
            }

            override fun showMe() {
                loginManager.stopLoginFlow()
                updateScreenManager.resume()
                changeState(to = STATE_LOGIN_VISIBLE)
            }
        })

        loginSection.start()
    }

    /**
     * Builds a new list of the current sections' controllers on each call; it is empty before
     * showSections.
     */
    fun getSectionControllers(): List<WebSection.Controller> = sections.map { it.getController() }

    fun getSections(): List<IContentWebSection> = sections

    fun getCurrentIndex() = activeSectionIndex

    fun selectSection(index: Int) = switchToSection(index)

    /** The first page is ready: the screen's updates run. */
    fun resumeUpdates() = updateScreenManager.resume()

    /**
     * Lets the host end the content splash without waiting for the default section's first load.
     */
    fun markContentVisible() = changeState(to = STATE_CONTENT_VISIBLE)

    /**
     * Maps the code to a name for the log, and an unknown code logs "null". NOT_STARTED and
     * LOADING leave the splash screen unchanged.
     */
    private fun changeState(to: Int) {
        val newState = when (to) {
            STATE_NOT_STARTED -> "NOT_STARTED"
            STATE_LOADING -> "LOADING"
            STATE_LOGIN_SPLASH -> "LOGIN_SPLASH"
            STATE_LOGIN_VISIBLE -> "LOGIN_VISIBLE"
            STATE_CONTENT_SPLASH -> "CONTENT_SPLASH"
            STATE_CONTENT_VISIBLE -> "CONTENT_VISIBLE"
            else -> null.toString()
        }
        Logger.debug("New state is $newState")

        state = to
        // The splash states show the splash; the visible states hide it.
        when (to) {
            STATE_LOGIN_SPLASH, STATE_CONTENT_SPLASH -> splashScreenController.showSplashScreen()
            STATE_LOGIN_VISIBLE, STATE_CONTENT_VISIBLE -> splashScreenController.hideSplashScreen()
        }
    }

    /**
     * Only the content states can be due; the login states never trigger the check from here.
     */
    private fun isLoggedInCheckDue(): Boolean {
        if (state != STATE_CONTENT_SPLASH && state != STATE_CONTENT_VISIBLE) {
            return false
        }

        // The configured delay is in seconds
        val delay = config.login?.loginData?.checkDelay?.let { (it * 1000L).toLong() }
            ?: view.getLoginCheckDelay()

        // Example: a checkDelay of 30 gives 30000 ms, so with loggedInCheckTimerStart at 1000 the check is
        // due once now passes 31000. The view's fallback is used as milliseconds directly.
        return loggedInCheckTimerStart + delay < timeProvider.now()
    }

    /**
     * Unregisters the config listener first, so a config arriving during teardown does not rebuild
     * anything. The login section is destroyed only if it was created and is a PageItem.
     */
    fun onDestroy() {
        configManager.removeListener(configListener)
        configManager.clear()
        shimsManager.onDestroy()
        destroySections()
        if (::loginSection.isInitialized) (loginSection as? PageItem)?.destroy()
        errorHandlingManager.clear()
        jsInjectionsManager.clear()
        interceptorsManager.clear()
        jsInterfacesManager.clear()
        loginManager.clear()
        sideMenuManager.clear()
        updateScreenManager.clear()
        imagePickerManager.clear()
        statusBarManager.clear()
    }

    fun onPause() {
        shimsManager.onPause()
    }

    /**
     * The timer is reset before the check, so further resumes within the delay do not start
     * another one.
     */
    fun onResume() {
        if (isLoggedInCheckDue()) {
            loggedInCheckTimerStart = timeProvider.now()
            performLoggedInCheck(true)
        }

        shimsManager.onResume()
    }

    /**
     * Location updates follow the screen's start and stop; the shims get the same events.
     */
    fun onStart() {
        locationManager.start()
        shimsManager.onStart()
    }

    fun onStop() {
        locationManager.stop()
        shimsManager.onStop()
    }

    /**
     * Only the login section reloads in the login states. In the content states every section
     * reloads, and a due logged-in check runs without pausing updates. The other states do
     * nothing.
     */
    fun reload() {
        if (state == STATE_LOGIN_SPLASH || state == STATE_LOGIN_VISIBLE) {
            loginSection.reload()
        } else if (state == STATE_CONTENT_SPLASH || state == STATE_CONTENT_VISIBLE) {
            for (section in sections) {
                section.reload()
            }
            if (isLoggedInCheckDue()) {
                loggedInCheckTimerStart = timeProvider.now()
                performLoggedInCheck(false)
            }
        }
    }

    /**
     * State codes are only compared for equality; their numeric order carries no meaning.
     */
    private companion object {

        private const val STATE_NOT_STARTED = 1

        private const val STATE_LOADING = 2

        private const val STATE_LOGIN_SPLASH = 3
        private const val STATE_LOGIN_VISIBLE = 4

        private const val STATE_CONTENT_SPLASH = 5
        private const val STATE_CONTENT_VISIBLE = 6
    }

    @Keep
    interface View {
        fun areCssInterceptorsEnabled(): Boolean

        fun clearViews()

        fun completeLoggedInCheck()

        fun getConfigUserAgent(): String

        fun getCssFileNames(): List<String>

        fun getDeepLinkUrl(): String?

        fun getDefaultFileDownloadDelegate(): FileDownloadDelegate

        fun getInterceptors(): List<RequestInterceptor>

        fun getJsFileNames(): List<String>

        fun getJsInjections(): Map<Int, List<JsInjection>>

        fun getJsInterfaces(): List<JsInterfaceInjection>

        fun getLoginCheckDelay(): Long

        fun getLoginListeners(): List<LoginEventListener>

        fun getSdkUserAgentSuffix(): String

        fun getSectionListeners(): Map<Int, List<WebSectionListener>>

        fun getUserDefinedFileDownloadDelegate(): FileDownloadDelegate?

        fun hideFullScreenBrowser()

        fun hideLogin()

        fun isShowingFullScreenBrowser(): Boolean

        fun onFullScreenBrowserBackButton(): Boolean

        fun onLoginSectionReady()

        fun onSectionsReady()

        fun requestFileUpload(filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams)

        fun requestLocationPermission(callback: (Boolean) -> Unit)

        fun sendBackButtonClickToSystem()

        fun shouldOverrideDeepLink(url: String): Boolean

        fun showContent(views: List<android.view.View>)

        fun showLogin(view: android.view.View)

        suspend fun showMandatoryUpdateScreen(url: String)

        suspend fun showOptionalUpdateScreen(url: String)

        fun startLoggedInCheck(url: String, injections: JsInjectionsHolder, jsInterfaces: List<JsInterfaceInjection>)

        fun switchToTab(index: Int)
    }

    /**
     * Built for each check. Failures (login failed, logged out, login required) end the check,
     * resume updates and, in a content state, refresh the active section and request a login.
     * Success events only end the check and resume updates.
     */
    inner class LoginCheckListener(loggedInCheck: LoggedInCheck) : LoginEventListener() {

        init {
            loggedInCheck.hasListener = true
        }

        private fun onCheckFailed() {
            view.completeLoggedInCheck()
            updateScreenManager.resume()
            if (state == STATE_CONTENT_SPLASH || state == STATE_CONTENT_VISIBLE) {
                sections[activeSectionIndex].getController().refresh()
                loginManager.requestLogin()
            }
        }

        override fun onLoggedIn() {
            view.completeLoggedInCheck()
            updateScreenManager.resume()
        }

        override fun onLoginSuccessful() {
            view.completeLoggedInCheck()
            updateScreenManager.resume()
        }

        override fun onReLoginRequired() {
            // A relogin keeps updates paused until one of the other events resumes them.
            updateScreenManager.pause()
        }

        override fun onLoginFailed() {
            onCheckFailed()
        }

        override fun onLoggedOut() {
            onCheckFailed()
        }

        override fun onLoginRequired() {
            onCheckFailed()
        }
    }

    /**
     * Keeps the config it was created with. On logout, the views, tab bar and sections are torn
     * down and the login screen is rebuilt from that config.
     */
    inner class LoginForcePreLogin(private val config: Config) : LoginEventListener() {

        override fun onLoggedOut() {
            view.clearViews()
            tabBarManager.hide()
            destroySections()
            showLogin(config)
        }

        override fun onLoginSuccessful() {
            loginInfoRepository.markLoggedIn()
        }
    }

    /**
     * On logout and after login it refreshes every section except the active one, leaving what the
     * user is looking at untouched.
     */
    inner class DefaultLoginListener : LoginEventListener() {

        override fun onLoggedOut() {
            sections.forEachIndexed { index, section ->
                if (index != activeSectionIndex) {
                    section.getController().refresh()
                }
            }
        }

        override fun onLoginSuccessful() {
            loginInfoRepository.markLoggedIn()

            (refreshAfterLoginDelegate ?: LoginRefreshDelegateImpl()).refresh()
        }
    }

    /**
     * Default refresh after login: every section except the active one is refreshed.
     */
    inner class LoginRefreshDelegateImpl : RefreshAfterLoginDelegate {
        override fun refresh() {
            sections.forEachIndexed { index, section ->
                if (index != activeSectionIndex) {
                    section.getController().refresh()
                }
            }
        }
    }

    /**
     * Any biometric prompt in progress is cancelled once login completes by other means.
     */
    inner class CancelBiometricsOnLoginListener : LoginEventListener() {

        override fun onLoggedIn() {
            biometricsController.biometricsManager.cancelAuthentication()
        }

        override fun onLoginSuccessful() {
            biometricsController.biometricsManager.cancelAuthentication()
        }
    }

    /**
     * Selects the tab with true and relies on the tab-selected listener set in showSections to
     * call the presenter's switchToSection.
     */
    inner class SectionNavigationControllerImpl(private val tabBarManager: TabBarManager) : SectionNavigationController {

        var sectionListener: SectionNavigationListener? = null

        override fun getActiveSectionIndex(): Int = activeSectionIndex

        override fun setListener(listener: SectionNavigationListener) {
            sectionListener = listener
        }

        override fun switchToSection(index: Int) {
            tabBarManager.selectTab(index, true)
        }
    }

    /**
     * A config being loaded sets LOADING and pauses updates; a new config is applied in full.
     */
    inner class ConfigListenerImpl : ConfigListener {

        override fun onLoadingConfig() {
            changeState(to = STATE_LOADING)
            updateScreenManager.pause()
        }

        override fun onNewConfig(config: Config) {
            applyConfig(config)
        }
    }

    /**
     * Failure and error callbacks are ignored; only a successful authentication is forwarded, and
     * only when an event listener is set.
     */
    inner class BiometricsControllerImpl(
        val biometricsManager: BiometricsManager,
        private val loginInfoRepo: LoginInfoRepository
    ) : BiometricsController {

        var eventListener: BiometricsEventListener? = null

        init {
            biometricsManager.setCallback(object : BiometricsCallback {
                override fun onAuthenticationFailed() {}

                override fun onAuthenticationError(errString: CharSequence) {}

                override fun onAuthenticationSucceeded() {
                    eventListener?.onSuccessfulAuthentication()
                }
            })
        }

        override fun cancelBiometricAuth() {
            biometricsManager.cancelAuthentication()
        }

        /**
         * Both the biometric hardware and stored credentials are needed.
         */
        override fun isBiometricsPossible() = biometricsManager.isAvailable() && loginInfoRepo.hasStoredCredentials()

        override fun setBiometricsDelegate(delegate: BiometricsDelegate?) {
            biometricsManager.setBiometricsDelegate(delegate)
        }

        override fun setBiometricsListener(listener: BiometricsEventListener?) {
            eventListener = listener
        }

        /**
         * The target is chosen from the state at call time, so the same call goes to the login
         * section or to the active content section.
         */
        override fun startBiometricAuthInActiveSection() {
            // -1 targets the login section
            biometricsManager.startAuthentication(if (state == STATE_LOGIN_SPLASH || state == STATE_LOGIN_VISIBLE) -1 else activeSectionIndex)
        }
    }
}
