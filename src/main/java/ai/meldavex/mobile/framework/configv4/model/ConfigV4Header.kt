package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Left and right buttons are separate lists whose order affects equality.
 */
data class ConfigV4Header(
    @b_2("identifier")
    val identifier: String,
    @b_2("title")
    val title: ConfigV4Title,
    @b_2("left_buttons")
    val leftButtons: List<ConfigV4Button>,
    @b_2("right_buttons")
    val rightButtons: List<ConfigV4Button>,
    @b_2("header_style")
    val headerStyle: ConfigV4HeaderStyle
)
