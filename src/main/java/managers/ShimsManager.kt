package managers

import ai.meldavex.mobile.framework.exported.plugin.plugin.ActivityResultDelegate
import ai.meldavex.mobile.framework.exported.plugin.plugin.AndroidLifecycleListener
import ai.meldavex.mobile.framework.exported.listeners.toInternalListener
import app.bridge.BrowserWindowHost
import ai.meldavex.mobile.framework.data.login.LoginEventListener
import ai.meldavex.mobile.framework.exported.controllers.ConfigController
import ai.meldavex.mobile.framework.exported.delegates.FileDownloadDelegate
import ai.meldavex.mobile.framework.exported.delegates.FileUploadDelegate
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import ai.meldavex.mobile.framework.interceptors.RequestInterceptor
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import ai.meldavex.mobile.framework.section.WebSectionController
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import app.bridge.GlobalPluginAccessPointImpl
import app.bridge.SplashScreenController
import android.view.View
import app.bridge.WebAppDelegate

/**
 * The plugin hub. The application registers its plugins here once; each is initialized with its
 * global access point each time the main screen is created ([init]), and registered with its own
 * access point and its JSON from the config's `plugins` object each time the screen applies a
 * config ([clear]). The screen's lifecycle, back button, activity results, web content and file
 * requests are handed on to the plugins' delegates.
 */
class ShimsManager : WebAppDelegate, BrowserWindowHost, SplashScreenController.SplashScreenListener {

    private class Entry(val plugin: Plugin, var global: GlobalPluginAccessPointImpl) {
        var accessPoint: PluginAccessPointImpl? = null
        // The activity-result hook and lifecycle listener the plugin's initialize set, which its
        // unregister may clear.
        var activityResultDelegate: ActivityResultDelegate? = null
        var androidLifecycleListener: AndroidLifecycleListener? = null
    }

    private val entries = mutableListOf<Entry>()
    private var screenCreated = false
    private var screenOnCreateDone = false
    private val createdListeners = HashSet<AndroidLifecycleListener>()
    private var bodyValues: Map<String, String> = emptyMap()
    private var headers: LinkedHashMap<*, *> = LinkedHashMap<String, String>()

    private val registered get() = entries.mapNotNull { it.accessPoint }

    val loginEventListeners: List<LoginEventListener>
        get() = registered.mapNotNull { it.loginEventListener }

    /** The plugins' listeners of the full-screen browser. */
    override fun getBrowserListeners(): ArrayList<BrowserWindowHost.BrowserListener> =
        ArrayList(registered.mapNotNull { it.fullScreenListener?.toInternalListener() })

    /** The plugins' listeners of the in-app browser dialog. */
    override fun getDialogListeners(): ArrayList<BrowserWindowHost.DialogListener> =
        ArrayList(registered.mapNotNull { it.dialogListener?.toInternalListener() })

    override fun registerPlugins(plugins: List<Plugin>) {
        for (plugin in plugins) {
            entries += Entry(plugin, GlobalPluginAccessPointImpl(plugin))
        }
    }

    /**
     * The main screen is created: each plugin is initialized with a global access point of its own
     * for this screen (its initialize reads the screen's activity, its overlays go on this screen)
     * before any is registered or hears of the screen.
     */
    suspend fun init() {
        for (entry in entries) {
            entry.global = GlobalPluginAccessPointImpl(entry.plugin)
            entry.activityResultDelegate = null
            entry.androidLifecycleListener = null
            entry.plugin.initialize(entry.global)
        }
        screenCreated = true
    }

    /**
     * Unregisters every plugin and registers it again with the current config's JSON, with the
     * activity-result hook and lifecycle listener that its unregister undid set again.
     */
    fun clear() {
        unregisterAll()
        if (!screenCreated) return
        val pluginsConfig = ConfigController.get().config?.plugins ?: emptyMap()
        for (entry in entries) {
            entry.activityResultDelegate?.let { entry.global.setActivityResultDelegate(it) }
            entry.androidLifecycleListener?.let { entry.global.setAndroidLifecycleListener(it) }
            val accessPoint = PluginAccessPointImpl(entry.plugin, entry.global)
            entry.accessPoint = accessPoint
            entry.plugin.register(accessPoint, pluginsConfig[entry.plugin.id] ?: "{}")
        }
        // A config that arrives after the screen's onCreate still brings that moment to the plugins.
        if (screenOnCreateDone) tellCreated()
    }

    private fun unregisterAll() {
        for (entry in entries) {
            if (entry.accessPoint != null) {
                entry.activityResultDelegate = entry.global.activityResultDelegate ?: entry.activityResultDelegate
                entry.androidLifecycleListener = entry.global.androidLifecycleListener ?: entry.androidLifecycleListener
                entry.plugin.unregister()
                entry.accessPoint = null
            }
        }
    }

    /** The splash the screen shows while its sections load: handed to the plugins' splash listeners. */
    override fun onSplashScreenToBeShown() = registered.forEach { it.splashscreenListener?.onSplashScreenToBeShown() }

    override fun onSplashScreenToBeHidden() = registered.forEach { it.splashscreenListener?.onSplashScreenToBeHidden() }

    /** A plugin's native page for a section's `native://` URL, or null when no plugin has one. */
    fun getNativePage(sectionIndex: Int, url: String): View? =
        registered.firstNotNullOfOrNull { it.nativePageProvider?.getView(sectionIndex, url) }

    fun setBodyValues(values: Map<String, String>) {
        bodyValues = values
    }

    fun getUserAgentPart(): String =
        entries.flatMap { it.global.userAgentDelegate?.userAgents ?: emptyList() }.joinToString(" ")

    override fun onLoginSectionReady(controller: WebSectionController) {
        registered.forEach { it.sdkLifecycleListener?.onLoginSectionReady(controller) }
    }

    override fun onSectionsReady(controllers: List<WebSectionController>) {
        registered.forEach { it.sdkLifecycleListener?.onSectionsReady(controllers) }
    }

    private fun lifecycleListeners() =
        entries.mapNotNull { it.global.androidLifecycleListener } + registered.mapNotNull { it.androidLifecycleListener }

    override fun onCreate() {
        screenOnCreateDone = true
        tellCreated()
    }

    /** Each lifecycle listener hears the screen's onCreate once, also one a plugin sets later. */
    private fun tellCreated() = lifecycleListeners().filter { createdListeners.add(it) }.forEach { it.onCreate() }

    override fun onStart() = lifecycleListeners().forEach { it.onStart() }

    override fun onResume() = lifecycleListeners().forEach { it.onResume() }

    override fun onPause() = lifecycleListeners().forEach { it.onPause() }

    override fun onStop() = lifecycleListeners().forEach { it.onStop() }

    override fun onDestroy() {
        lifecycleListeners().forEach { it.onDestroy() }
        unregisterAll()
        screenCreated = false
        screenOnCreateDone = false
        createdListeners.clear()
    }

    override fun onBackButton(): Boolean =
        entries.any { it.global.backButtonDelegate?.onBackButton() == true } ||
            registered.any { it.backButtonDelegate?.onBackButton() == true }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        entries.any { it.global.activityResultDelegate?.onActivityResult(requestCode, resultCode, data) == true }

    override fun getCssFileNames(): List<String> = registered.flatMap { it.sdkWebContentProvider?.cssFileNames ?: emptyList() }

    override fun getJsFileNames(): List<String> = registered.flatMap { it.sdkWebContentProvider?.jsFileNames ?: emptyList() }

    override fun getInterceptors(): List<RequestInterceptor> =
        registered.flatMap { it.sdkWebContentProvider?.interceptors ?: emptyList() }

    override fun getJsInjections(): List<JsInjection> = registered.flatMap { it.sdkWebContentProvider?.jsInjections ?: emptyList() }

    override fun getJsInterfaces(): List<JsInterfaceInjection> =
        registered.flatMap { it.sdkWebContentProvider?.jsInterfaces ?: emptyList() }

    override fun shouldOverrideFileDownload(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long): Boolean =
        registered.any { it.fileDownloadDelegate?.shouldOverrideFileDownload(url, userAgent, contentDisposition, mimetype, contentLength) == true }

    override fun shouldOverrideFileUpload(filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean =
        registered.any { it.fileUploadDelegate?.shouldOverrideFileUpload(filePathCallback, fileChooserParams) == true }

    /**
     * Hands a plugin-defined action (e.g. a navbar button's) to the plugins' action delegates.
     */
    fun onActionRequest(action: String) = registered.forEach { it.actionDelegate?.onActionRequest(action) }

    /** Hands a plugin's own action (its navbar button's data) to that plugin's action delegate alone. */
    fun onActionRequest(pluginId: String, action: String?) =
        entries.filter { it.plugin.id == pluginId }.forEach { it.accessPoint?.actionDelegate?.onActionRequest(action) }

    override fun setCookie(name: String, value: String) {
        CookieManager.getInstance().setCookie(startUrl, "$name=$value")
    }

    override fun getStartUrl(): String {
        val config = ConfigController.get().config ?: return ""
        return config.sections.getOrNull(config.sectionsLoading.defaultSection)?.url ?: ""
    }

    override suspend fun loadUserProfile() {
    }

    override fun setHeaders(headerMap: LinkedHashMap<*, *>) {
        headers = headerMap
    }

    override fun reloadPage() {
        registered.forEach { accessPoint -> accessPoint.sectionControllers.forEach { it.refresh() } }
    }
}
