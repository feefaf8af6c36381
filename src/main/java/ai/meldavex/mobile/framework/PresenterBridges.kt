/*
 * Gives the repositories, sections, providers and config classes the presenter drives the method
 * and property names it calls. Most bridges are extension functions or properties that forward
 * one-to-one. A few do more: loadConfig wraps the URL in a ConfigRequest, setConfig maps a
 * ConfigV4 before delivering it, and general packs the section-loading settings into a
 * ConfigGeneral. Some properties return fixed values because this config schema has no field for
 * them.
 */
package ai.meldavex.mobile.framework

import ai.meldavex.mobile.framework.configv4.model.ConfigV4
import ai.meldavex.mobile.framework.interceptors.RequestInterceptor
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.section.listeners.LoginSectionListener
import app.bridge.ConfigListener
import app.bridge.ConfigRepository
import app.bridge.InterceptorProvider
import app.bridge.InterceptorRegistry
import app.config.Config
import app.config.ConfigLoginInfo
import app.config.ConfigSection
import app.config.ConfigSectionProvider
import app.config.ConfigStyle
import app.config.WebContents
import app.config.mapper.mapConfig
import app.login.data.LoginInfoRepository
import app.login.data.SessionStateRepository
import app.request.ConfigRequest
import section.LoginSection

// The presenter's calls on the parts it drives, under the names the presenter uses.

internal fun InterceptorProvider.forSection(index: Int): InterceptorRegistry = getInterceptors(index)

internal fun InterceptorProvider.clear() = clearInterceptors()

internal fun InterceptorRegistry.addAll(interceptors: List<RequestInterceptor>) = addInterceptors(interceptors)

internal fun ConfigRepository.addListener(listener: ConfigListener) = attach(listener)

internal fun ConfigRepository.removeListener(listener: ConfigListener) = detach(listener)

internal fun ConfigRepository.clear() = release()

/**
 * Suspends for as long as loadConfigFromRequest does; the URL is passed wrapped in a new
 * ConfigRequest.
 */
internal suspend fun ConfigRepository.loadConfig(url: String) = loadConfigFromRequest(ConfigRequest(url))

/**
 * mapConfig converts the V4 model first, so the repository receives a Config, not a ConfigV4.
 */
internal fun ConfigRepository.setConfig(configJson: ConfigV4) = deliverConfig(configJson.mapConfig())

/**
 * enabled is passed unchanged as the logged-in state.
 */
internal fun SessionStateRepository.setLoginEnabled(enabled: Boolean) = setLoggedIn(enabled)

/**
 * seconds is passed to setTimeout unchanged; no units are converted here.
 */
internal fun SessionStateRepository.setSessionTimeout(seconds: Double) = setTimeout(seconds)

internal fun SessionStateRepository.startLoginFlow() = beginLoginAttempt()

internal fun SessionStateRepository.stopLoginFlow() = cancelLoginAttempt()

/**
 * Forwards to markNotLoggedIn.
 */
internal fun SessionStateRepository.requestLogin() = markNotLoggedIn()

internal fun SessionStateRepository.clear() = reset()

/**
 * Reports the state stored last time through wasLoggedInLastTime.
 */
internal fun LoginInfoRepository.isLoggedIn() = wasLoggedInLastTime()

internal fun LoginInfoRepository.markLoggedIn() = persistCredentials()

internal fun LoginInfoRepository.hasStoredCredentials() = hasSavedCredentials()

internal fun LoginSection.getView() = createView()

internal fun LoginSection.getExportedController() = createViewsController()

internal fun LoginSection.onActivated() = resume()

internal fun LoginSection.onDeactivated() = pause()

internal fun LoginSection.onBackPressed() = handleBackPress()

/**
 * Forwards to restoreIfNeeded.
 */
internal fun LoginSection.reload() = restoreIfNeeded()

internal fun LoginSection.setLoginSectionListener(listener: LoginSectionListener) = addListener(listener)

internal fun LoginSection.removeLoginSectionListener(listener: LoginSectionListener) = removeListener(listener)

/** The config's section loading: the default section and the loading tiers. */
internal class ConfigGeneral(val activeSectionIndex: Int, val tiers: List<List<Int>>)

/**
 * Builds a new ConfigGeneral on each read. For example, defaultSection 2 gives activeSectionIndex
 * 2, and sectionTiers is passed on as tiers.
 */
internal val Config.general get() = ConfigGeneral(sectionsLoading.defaultSection, sectionsLoading.sectionTiers)

/** This config schema has no values shared with the page body: only the shims' values are given. */
internal val Config.commonValues: Map<String, String> get() = emptyMap()

/** The tab bar takes its colours from the config's style. */
internal val Config.tabBar: ConfigStyle get() = style

/**
 * The three login properties read their config fields under new names; the sessionTimeout and
 * checkDelay fields are counted in seconds, as their names show.
 */
internal val ConfigLoginInfo.sessionTimeout get() = sessionTimeoutSeconds

internal val ConfigLoginInfo.checkUrl get() = targetLoggedInUrl

internal val ConfigLoginInfo.checkDelay get() = loginSessionMaxDurationSeconds

/**
 * Returns the provider's single section as the login section.
 */
internal fun ConfigSectionProvider.loginSection(): ConfigSection = section

internal val ConfigSection.settings: WebContents get() = webContents

internal val WebContents.jsCode get() = scripts

/**
 * Injections are looked up per section index, and then added in bulk through the bucket's addAll.
 */
internal fun app.login.injection.InjectionRegistry.forSection(index: Int) = getInjectionList(index)

internal fun app.login.injection.InjectionBucket.addAll(injections: List<JsInjection>) = addInjections(injections)

/** This config schema has no image picker settings. */
internal val Config.imagePicker: managers.ImagePickerManager.Settings? get() = null

/**
 * The config interface is built from the whole Config, while createCommonInterface takes no
 * argument.
 */
internal fun app.login.js.JsInjectionFactory.createConfigInterface(config: Config) = createInjection(config)

internal fun app.login.js.JsInjectionFactory.createCommonInterface() = createJsInterface()
