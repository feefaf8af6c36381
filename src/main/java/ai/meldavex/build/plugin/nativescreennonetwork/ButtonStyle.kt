/*
 * Holds a button's look (its colors, border, corner radius and label font) as
 * kotlinx.serialization data read from snake_case keys.
 */
package ai.meldavex.build.plugin.nativescreennonetwork

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the three label fields lack defaults, so decoding input that is missing any of them fails.
 */
@Serializable data class ButtonStyle (
    @SerialName("background_color")
    val backgroundColor: String? = null,

    @SerialName("border_color")
    val borderColor: String? = null,

    @SerialName("border_width")
    val borderWidth: Long? = null,

    @SerialName("label_color")
    val labelColor: String,

    @SerialName("label_font_name")
    val labelFontName: String,

    @SerialName("label_font_size")
    val labelFontSize: Double,

    @SerialName("label_underline")
    val labelUnderline: Boolean? = null,

    val radius: Long? = null
)
