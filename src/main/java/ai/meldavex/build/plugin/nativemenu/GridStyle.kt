/*
 * Holds the colors, corner radius, label font settings and optional logo for a grid style, decoded
 * by kotlinx.serialization from the snake_case keys named in each @SerialName.
 */
package ai.meldavex.build.plugin.nativemenu

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GridStyle(
    @SerialName("background_color") val backgroundColor: String,
    @SerialName("grid_color") val gridColor: String,
    @SerialName("grid_radius") val gridRadius: Long,
    @SerialName("grid_show_label") val gridShowLabel: Boolean,
    @SerialName("icon_default_color") val iconDefaultColor: String,
    @SerialName("icon_selected_color") val iconSelectedColor: String,
    @SerialName("label_font_color") val labelFontColor: String,
    @SerialName("label_font_name") val labelFontName: String,
    @SerialName("label_font_size") val labelFontSize: Double,
    @SerialName("label_selected_font_color") val labelSelectedFontColor: String,
    @SerialName("label_selected_font_name") val labelSelectedFontName: String,
    val logo: Logo? = null
)
