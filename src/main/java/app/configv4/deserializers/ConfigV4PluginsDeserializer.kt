/*
 * Converts a JSON object keyed by plugin id into a ConfigV4Plugins list with one ConfigV4Plugin
 * per key. Each plugin is paired with that key's raw JsonElement settings, which are left unparsed
 * here.
 */
package app.configv4.deserializers

import ai.meldavex.mobile.framework.configv4.model.ConfigV4Plugin
import ai.meldavex.mobile.framework.configv4.model.ConfigV4Plugins
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ConfigV4PluginsDeserializer : JsonDeserializer<ConfigV4Plugins> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): ConfigV4Plugins {
        val plugins = ArrayList<ConfigV4Plugin>()
        // Plugins keep the object's key order, and input that is not a JSON object makes
        // asJsonObject throw.
        for (pluginId in json.asJsonObject.keySet()) {
            val pluginSettings = json.asJsonObject.get(pluginId)
            val plugin = ConfigV4Plugin(pluginId, pluginSettings)
            plugins.add(plugin)
        }
        return ConfigV4Plugins(plugins)
    }
}
