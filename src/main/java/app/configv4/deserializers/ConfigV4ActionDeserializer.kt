/*
 * Turns a JSON action object into a ConfigV4Action by reading its "type" string. "share" and
 * "back" return ConfigV4ActionShare and ConfigV4ActionBack as they stand, with no parsing.
 * "toggle" and "plugin_defined" bind the whole object to their class with a private Gson.
 */
package app.configv4.deserializers

import ai.meldavex.mobile.framework.configv4.model.ConfigV4Action
import ai.meldavex.mobile.framework.configv4.model.ConfigV4ActionBack
import ai.meldavex.mobile.framework.configv4.model.ConfigV4ActionPlugin
import ai.meldavex.mobile.framework.configv4.model.ConfigV4ActionShare
import ai.meldavex.mobile.framework.configv4.model.ConfigV4ActionToggle
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ConfigV4ActionDeserializer : JsonDeserializer<ConfigV4Action> {
    /**
     * A fresh Gson with no adapters registered here, so toggle and plugin actions are bound by
     * reflection, not through the context.
     */
    private val gson = Gson()
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext?
    ): ConfigV4Action {
        // An absent "type" key makes get return null and this line throw, and an unknown value
        // reaches the else branch.
        val type = json.asJsonObject.get("type").asString
        return when (type) {
            "share" -> ConfigV4ActionShare
            "back" -> ConfigV4ActionBack
            "toggle" -> gson.fromJson(json, ConfigV4ActionToggle::class.java)
            "plugin_defined" -> gson.fromJson(json, ConfigV4ActionPlugin::class.java)
            else -> throw IllegalArgumentException("Unsupported action type detected - $type!")
        }
    }
}
