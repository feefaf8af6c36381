/*
 * Gives one plugin its view of the host in three kinds: controllers shared through the global
 * access point it was built with, controllers fetched from Koin when each getter runs, and one
 * slot for each listener, provider or delegate the plugin sets. ShimsManager builds a new instance
 * each time it registers plugins. It reads the slots to pass on lifecycle, back button, file,
 * action and browser events. Nothing here caches a Koin result.
 */
package managers

import ai.meldavex.mobile.framework.data.login.LoginEventListener
import ai.meldavex.mobile.framework.exported.controllers.BiometricsController
import ai.meldavex.mobile.framework.exported.controllers.CartController
import ai.meldavex.mobile.framework.exported.controllers.ConfigController
import ai.meldavex.mobile.framework.exported.controllers.LoginInfoController
import ai.meldavex.mobile.framework.exported.controllers.NetworkController
import ai.meldavex.mobile.framework.exported.controllers.SectionNavigationController
import ai.meldavex.mobile.framework.exported.controllers.UserSessionController
import ai.meldavex.mobile.framework.exported.delegates.FileDownloadDelegate
import ai.meldavex.mobile.framework.exported.delegates.FileUploadDelegate
import ai.meldavex.mobile.framework.exported.listeners.DialogListener
import ai.meldavex.mobile.framework.exported.listeners.FullScreenBrowserListener
import ai.meldavex.mobile.framework.exported.plugin.hub.ActionController
import ai.meldavex.mobile.framework.exported.plugin.hub.NativeOverlaysController
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.StorageController
import ai.meldavex.mobile.framework.exported.plugin.plugin.ActionDelegate
import ai.meldavex.mobile.framework.exported.plugin.plugin.AndroidLifecycleListener
import ai.meldavex.mobile.framework.exported.plugin.plugin.BackButtonDelegate
import ai.meldavex.mobile.framework.exported.plugin.plugin.NativePageProvider
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkLifecycleListener
import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkWebContentProvider
import ai.meldavex.mobile.framework.exported.plugin.plugin.SplashscreenListener
import ai.meldavex.mobile.framework.section.WebSectionController
import app.bridge.GlobalPluginAccessPointImpl
import app.bridge.StreamSource
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * What one registered plugin reaches: the screen's controllers, resolved from Koin when asked,
 * and the delegates and listeners that the plugin sets, which the hub hands events to.
 */
class PluginAccessPointImpl(plugin: Plugin, private val global: GlobalPluginAccessPointImpl) : PluginAccessPoint, KoinComponent {

    /**
     * Read once at construction. Every ActionController built below receives this id together with
     * the StreamSource that Koin supplies.
     */
    private val pluginId = plugin.id

    /**
     * Each slot starts null and holds only the value the plugin last set, and setting null clears
     * it. No setter checks or announces the change, so a new value takes effect the next time
     * ShimsManager reads the getter.
     */
    private var _sdkLifecycleListener: SdkLifecycleListener? = null
    private var _androidLifecycleListener: AndroidLifecycleListener? = null
    private var _dialogListener: DialogListener? = null
    private var _splashscreenListener: SplashscreenListener? = null
    private var _loginEventListener: LoginEventListener? = null
    private var _sdkWebContentProvider: SdkWebContentProvider? = null
    private var _nativePageProvider: NativePageProvider? = null
    private var _actionDelegate: ActionDelegate? = null
    private var _fileDownloadDelegate: FileDownloadDelegate? = null
    private var _fileUploadDelegate: FileUploadDelegate? = null
    private var _backButtonDelegate: BackButtonDelegate? = null
    private var _fullScreenListener: FullScreenBrowserListener? = null

    /**
     * A getter, not a stored field: each read asks Koin for PluginScreen again. The four
     * screen-bound controllers below therefore come from whatever instance Koin provides at that
     * moment, not from one held since construction.
     */
    private val screen: PluginScreen get() = get()

    /**
     * Network, config, storage and overlay controllers come from the global access point, so every
     * access point built with that same global hands out the same objects.
     */
    override fun getNetworkController(): NetworkController = global.networkController
    override fun getConfigController(): ConfigController = global.configController
    override fun getStorageController(): StorageController = global.storageController
    /**
     * Builds a new ActionController on each call, so a caller that wants one instance must keep
     * it.
     */
    override fun getActionController(): ActionController = ActionController(pluginId, get<StreamSource>())
    override fun getNativeOverlaysController(): NativeOverlaysController = global.nativeOverlaysController
    override fun getSectionNavigationController(): SectionNavigationController = screen.sectionNavigationController
    /**
     * User session, cart and login info come from Koin directly, so unlike the four screen
     * controllers they don't go through PluginScreen.
     */
    override fun getUserSessionController(): UserSessionController = get()
    override fun getCartController(): CartController = get()
    override fun getLoginInfoController(): LoginInfoController = get()
    override fun getBiometricsController(): BiometricsController = screen.biometricsController
    override fun getLoginSectionController(): WebSectionController = screen.loginSectionController
    override fun getSectionControllers(): List<WebSectionController> = screen.sectionControllers

    override fun getSdkLifecycleListener() = _sdkLifecycleListener
    override fun setSdkLifecycleListener(listener: SdkLifecycleListener?) { _sdkLifecycleListener = listener }
    override fun getAndroidLifecycleListener() = _androidLifecycleListener
    /**
     * This listener is separate from the one the plugin may set on its global access point.
     * ShimsManager's lifecycleListeners joins both, global ones first, and its tellCreated calls
     * onCreate on each at most once per screen.
     */
    override fun setAndroidLifecycleListener(listener: AndroidLifecycleListener?) { _androidLifecycleListener = listener }
    override fun getDialogListener() = _dialogListener
    override fun setDialogListener(listener: DialogListener?) { _dialogListener = listener }
    override fun getSplashscreenListener() = _splashscreenListener
    override fun setSplashscreenListener(listener: SplashscreenListener?) { _splashscreenListener = listener }
    override fun getLoginEventListener() = _loginEventListener
    override fun setLoginEventListener(listener: LoginEventListener?) { _loginEventListener = listener }
    override fun getSdkWebContentProvider() = _sdkWebContentProvider
    override fun setSdkWebContentProvider(provider: SdkWebContentProvider?) { _sdkWebContentProvider = provider }
    override fun getNativePageProvider() = _nativePageProvider
    override fun setNativePageProvider(provider: NativePageProvider?) { _nativePageProvider = provider }
    override fun getActionDelegate() = _actionDelegate
    override fun setActionDelegate(delegate: ActionDelegate?) { _actionDelegate = delegate }
    override fun getFileDownloadDelegate() = _fileDownloadDelegate
    override fun setFileDownloadDelegate(delegate: FileDownloadDelegate?) { _fileDownloadDelegate = delegate }
    override fun getFileUploadDelegate() = _fileUploadDelegate
    override fun setFileUploadDelegate(delegate: FileUploadDelegate?) { _fileUploadDelegate = delegate }
    /**
     * ShimsManager's onBackButton tries every global back-button delegate first and reaches this
     * one only if none of them returns true. The first true ends the search.
     */
    override fun getBackButtonDelegate() = _backButtonDelegate
    override fun setBackButtonDelegate(delegate: BackButtonDelegate?) { _backButtonDelegate = delegate }
    override fun getFullScreenListener() = _fullScreenListener
    override fun setFullScreenListener(listener: FullScreenBrowserListener?) { _fullScreenListener = listener }
}

/**
 * The screen's parts that plugins reach: the main screen provides them.
 */
interface PluginScreen {
    /**
     * Whatever Koin binds for PluginScreen must supply these four values. getSectionControllers
     * returns this list unchanged, with no copy made here.
     */
    val sectionNavigationController: SectionNavigationController
    val biometricsController: BiometricsController
    val loginSectionController: WebSectionController
    val sectionControllers: List<WebSectionController>
}
