/*
 * Gives one plugin its access point to host services. Controllers are resolved from Koin or built
 * lazily on first request, then cached for the life of this object. The activity is the exception:
 * it is looked up from Koin on every call. Four optional delegates are plain nullable slots that
 * the plugin fills through setters. Storage is keyed by the plugin's id, so plugins with different
 * ids get separate storage controllers.
 */
package app.bridge

import ai.meldavex.mobile.framework.exported.controllers.ConfigController
import ai.meldavex.mobile.framework.exported.controllers.NetworkController
import ai.meldavex.mobile.framework.exported.controllers.PermissionController
import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.NativeOverlaysController
import ai.meldavex.mobile.framework.exported.plugin.hub.StorageController
import ai.meldavex.mobile.framework.exported.plugin.plugin.ActivityResultDelegate
import ai.meldavex.mobile.framework.exported.plugin.plugin.AndroidLifecycleListener
import ai.meldavex.mobile.framework.exported.plugin.plugin.BackButtonDelegate
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import ai.meldavex.mobile.framework.exported.plugin.plugin.UserAgentDelegate
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GlobalPluginAccessPointImpl(
    plugin: Plugin
) : GlobalPluginAccessPoint,
    KoinComponent {

    private val plugin: Plugin

    /**
     * Built on first access from the PermissionHost registered in Koin, and every later call
     * returns that same instance.
     */
    private val _permissionController: PermissionController by lazy {
        PermissionController(
            get<PermissionHost>()
        )
    }

    /**
     * All four delegates start null in init and stay null until the plugin registers one, so
     * callers of the getters must handle null.
     */
    private var activityResultDelegate: ActivityResultDelegate?
    private var userAgentDelegate: UserAgentDelegate?
    private var androidLifecycleListener: AndroidLifecycleListener?
    private var backButtonDelegate: BackButtonDelegate?

    // Resolved on every access
    override fun getActivity(): AppCompatActivity = get<AppCompatActivity>()

    /**
     * Captures whichever activity Koin returns at first access. If Koin later resolves a different
     * activity, this controller still holds the original one.
     */
    private val _nativeOverlaysController: NativeOverlaysController by lazy {
        val hostActivity = get<AppCompatActivity>()
        NativeOverlaysController(hostActivity)
    }

    private val _networkController: NetworkController by lazy {
        get<NetworkController>()
    }

    /**
     * Obtained from the ConfigController's own static accessor instead of Koin, and cached after
     * the first call.
     */
    private val _configController: ConfigController by lazy {
        ConfigController.get()
    }

    private val _storageController: StorageController by lazy {
        StorageController(plugin.id, get<Context>())
    }

    init {
        this.plugin = plugin
        activityResultDelegate = null
        userAgentDelegate = null
        androidLifecycleListener = null
        backButtonDelegate = null
    }

    override fun getPermissionController() = _permissionController
    override fun getNativeOverlaysController() = _nativeOverlaysController
    override fun getNetworkController() = _networkController
    override fun getConfigController() = _configController
    override fun getStorageController() = _storageController
    override fun getActivityResultDelegate() = activityResultDelegate
    override fun setActivityResultDelegate(delegate: ActivityResultDelegate?) { activityResultDelegate = delegate }
    override fun getUserAgentDelegate() = userAgentDelegate
    override fun setUserAgentDelegate(delegate: UserAgentDelegate?) { userAgentDelegate = delegate }
    override fun getAndroidLifecycleListener() = androidLifecycleListener
    override fun setAndroidLifecycleListener(listener: AndroidLifecycleListener?) { androidLifecycleListener = listener }
    override fun getBackButtonDelegate() = backButtonDelegate
    override fun setBackButtonDelegate(handler: BackButtonDelegate?) { backButtonDelegate = handler }
}
