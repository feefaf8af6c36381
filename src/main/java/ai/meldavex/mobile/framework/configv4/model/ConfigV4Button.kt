package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

/**
 * A multi-state button; statesScript returns the identifier of the state to show.
 */
data class ConfigV4Button(
    @SerializedName("states")
    val states: List<ConfigV4ButtonState>,
    @SerializedName("states_script")
    val statesScript: String
)

data class ConfigV4ButtonState(
    @SerializedName("identifier")
    val identifier: String,
    @SerializedName("icon_name")
    val iconName: String,
    @SerializedName("badge")
    val badge: ConfigV4Badge?,
    @SerializedName("action")
    val action: ConfigV4Action
)
