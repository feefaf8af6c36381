package ai.meldavex.mobile.framework.exported.plugin.plugin

import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import app.sections.PluginResolver
import org.json.JSONException

/**
 * Implementations supply register and unregister. Initialize has a default, and an override
 * replaces the alias resolution unless it calls it itself.
 */
interface Plugin {
    public val id: String
    public val info: Info

    /**
     * Register a Plugin into the SDK.
     * @param accessPoint plugin access point
     */
    @Throws(JSONException::class)
    public fun register(accessPoint: PluginAccessPoint, config: String)

    /**
     * Unregister a Plugin from the SDK.
     */
    public fun unregister()

    public suspend fun initialize(hub: GlobalPluginAccessPoint) {
        PluginResolver.resolveAlias(this, hub)
    }

    data class Info(val version : String, val apiVersion: String) {
    }
}
