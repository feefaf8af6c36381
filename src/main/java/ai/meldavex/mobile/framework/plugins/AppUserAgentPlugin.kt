/*
 * Supplies the app's user agent to the plugin hub. During initialize it installs a delegate that
 * reports a single user agent: the one passed to the constructor, or else one named ExampleApp
 * with the version that ContextUtils reads from the hub's activity. Register and unregister do
 * nothing, so unregister does not clear the delegate.
 */
package ai.meldavex.mobile.framework.plugins

import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import ai.meldavex.mobile.framework.exported.plugin.plugin.UserAgent
import ai.meldavex.mobile.framework.exported.plugin.plugin.UserAgentDelegate

import androidx.annotation.Keep

import util.ContextUtils

@Keep
class AppUserAgentPlugin(private val userAgent: UserAgent? = null) : Plugin {
    override val id: String
        get() = "user-agent-plugin"
    override val info: Plugin.Info
        get() = Plugin.Info("0", "1")

    override suspend fun initialize(point: GlobalPluginAccessPoint) {
        point.setUserAgentDelegate(object : UserAgentDelegate {
            // Built once when the delegate is created
            private val userAgents: List<UserAgent> = listOf(
                userAgent ?: UserAgent("ExampleApp", ContextUtils.versionOf(point.activity))
            )
            // Returns the same one-element list on every call, so the fallback version is read
            // only once per initialize.
            override fun getUserAgents(): List<UserAgent> = userAgents
        })
    }

    override fun register(accessPoint: PluginAccessPoint, config: String) {}

    override fun unregister() {}
}
