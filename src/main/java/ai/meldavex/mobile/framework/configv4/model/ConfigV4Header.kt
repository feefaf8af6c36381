/*
 * Describes a header from Gson-read JSON: an identifier, a title, left and right button lists, and
 * a header style.
 */
package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

data class ConfigV4Header(
    @SerializedName("identifier")
    val identifier: String,
    @SerializedName("title")
    val title: ConfigV4Title,
    @SerializedName("left_buttons")
    val leftButtons: List<ConfigV4Button>,
    @SerializedName("right_buttons")
    val rightButtons: List<ConfigV4Button>,
    @SerializedName("header_style")
    val headerStyle: ConfigV4HeaderStyle
)
