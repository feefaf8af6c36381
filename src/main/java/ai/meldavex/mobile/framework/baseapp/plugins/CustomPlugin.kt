/*
 * Plugin with id "custom" whose initialize, register and unregister all do nothing, so registering
 * it adds no listeners to the access point.
 */
package ai.meldavex.mobile.framework.baseapp.plugins

import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin

class CustomPlugin: Plugin {
    override val id: String
        get() = "custom"
    override val info: Plugin.Info = Plugin.Info("","")

    override suspend fun initialize(point: GlobalPluginAccessPoint) {
    }

    override fun register(
        accessPoint: PluginAccessPoint,
        config: String
    ) {
    }

    override fun unregister() {
    }
}
