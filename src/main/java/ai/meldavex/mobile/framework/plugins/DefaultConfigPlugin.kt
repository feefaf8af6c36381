/*
 * During initialize, asks the hub's config controller for a new config named by the constructor
 * argument. Register and unregister do nothing, so the request is made once each time initialize
 * runs.
 */
package ai.meldavex.mobile.framework.plugins

import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin

import androidx.annotation.Keep

@Keep
class DefaultConfigPlugin(private val configName: String) : Plugin {
    override val id: String
        get() = "default-config-plugin"
    override val info: Plugin.Info
        get() = Plugin.Info("0", "1")

    override suspend fun initialize(point: GlobalPluginAccessPoint) {
        point.configController.requestNewConfig(configName)
    }

    override fun register(accessPoint: PluginAccessPoint, config: String) {}

    override fun unregister() {}
}
