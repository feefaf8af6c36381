package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * A multi-state button; statesScript returns the identifier of the state to show.
 */
data class ConfigV4Button(
    @b_2("states")
    val states: List<ConfigV4ButtonState>,
    @b_2("states_script")
    val statesScript: String
)

data class ConfigV4ButtonState(
    @b_2("identifier")
    val identifier: String,
    @b_2("icon_name")
    val iconName: String,
    @b_2("badge")
    val badge: ConfigV4Badge?,
    @b_2("action")
    val action: ConfigV4Action
)
