package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * A button's action; ConfigV4ActionDeserializer picks the kind by "type".
 */
sealed class ConfigV4Action

/** "type": "back": goes back in the section's history. */
object ConfigV4ActionBack : ConfigV4Action()

/** "type": "share": shares the page's URL. */
object ConfigV4ActionShare : ConfigV4Action()

/** "type": "toggle": runs its script on the page. */
data class ConfigV4ActionToggle(
    @SerializedName("script")
    val script: String
) : ConfigV4Action()

/** "type": "plugin_defined": hands data, any JSON, to the plugin with id pluginID. */
data class ConfigV4ActionPlugin(
    @SerializedName("plugin_id")
    val pluginID: String,
    @SerializedName("data")
    val data: JsonElement?
) : ConfigV4Action()
