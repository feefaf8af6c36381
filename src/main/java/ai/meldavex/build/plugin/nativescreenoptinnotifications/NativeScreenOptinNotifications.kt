/*
 * Plugin entry point that, on Android 13 and later, decodes its JSON config and builds an
 * OptinNotificationsController from it. register uses the global access point stored by
 * initialize, so initialize must run first. unregister releases the controller and clears the
 * reference.
 */
package ai.meldavex.build.plugin.nativescreenoptinnotifications

import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin

import android.os.Build

import kotlinx.serialization.json.Json

import logging.Logger

class NativeScreenOptinNotifications : Plugin {
    private var accessPoint: PluginAccessPoint? = null
    private lateinit var globalAccessPoint: GlobalPluginAccessPoint
    private var optinNotificationsController: OptinNotificationsController? = null

    override val id: String get() {
        return "native_screen_optin_notifications"
    }

    override val info: Plugin.Info get() {
        return Plugin.Info("1.1.0", "1")
    }

    override suspend fun initialize(globalAccessPoint: GlobalPluginAccessPoint) {
        this.globalAccessPoint = globalAccessPoint
    }

    override fun unregister() {
        optinNotificationsController?.unregister()
        optinNotificationsController = null
    }

    override fun register(accessPoint: PluginAccessPoint, config: String) {
        this.accessPoint = accessPoint

        // Below Android 13 the access point is still stored, but no controller is created, so
        // unregister has nothing to release.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Logger.info("NativeScreenOptinNotifications requires Android 13+")
            return
        }

        // A malformed config or any other exception from decoding or construction is logged and
        // leaves the controller null instead of being thrown to the caller.
        try {
            val configuration = Json.decodeFromString<PluginConfigOptinNotifications>(config)
            optinNotificationsController = OptinNotificationsController(
                globalAccessPoint = globalAccessPoint,
                accessPoint = accessPoint,
                configuration = configuration
            )
        } catch (e: Exception) {
            Logger.error("Failed to register NativeScreenOptinNotifications plugin, $e")
        }
    }
}
