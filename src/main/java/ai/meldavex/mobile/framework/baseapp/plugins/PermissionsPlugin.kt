/*
 * Builds a PermissionController from the host activity during initialize, after the default
 * initialize has run; register adds nothing. unregister clears the login event listener through
 * any access point it holds and drops both references.
 */
package ai.meldavex.mobile.framework.baseapp.plugins

import ai.meldavex.mobile.framework.baseapp.PermissionController
import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin

class PermissionsPlugin : Plugin {
    override val id: String = "permissions"
    override val info: Plugin.Info = Plugin.Info("1.0.0", "1")
    private var accessPoint: PluginAccessPoint? = null

    private var permissionController: PermissionController? = null

    override suspend fun initialize(point: GlobalPluginAccessPoint) {
        super.initialize(point)
        permissionController = PermissionController(point.activity)
    }
    override fun register(accessPoint: PluginAccessPoint, config: String) {


    }


    override fun unregister() {
        // The ?. call does nothing while accessPoint is null.
        accessPoint?.setLoginEventListener(null)
        accessPoint = null
        permissionController = null
    }

}
