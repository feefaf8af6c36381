package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName as b_2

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
    @b_2("script")
    val script: String
) : ConfigV4Action()

/** "type": "plugin_defined": hands data, any JSON, to the plugin with id pluginID. */
data class ConfigV4ActionPlugin(
    @b_2("plugin_id")
    val pluginID: String,
    @b_2("data")
    val data: JsonElement?
) : ConfigV4Action()
