package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.JsonElement

/**
 * The "plugins" object, read by ConfigV4PluginsDeserializer: one entry per key, in key order.
 */
data class ConfigV4Plugins(val plugins: List<ConfigV4Plugin>)

/** One plugin's settings, kept as raw JSON for the plugin to parse. */
data class ConfigV4Plugin(val pluginId: String, val data: JsonElement)
