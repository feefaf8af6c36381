/*
 * Holds a font name, size and text colour, read by kotlinx.serialization from snake_case JSON
 * keys.
 */
package ai.meldavex.build.plugin.nativescreenoptinnotifications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TextStyle(
    @SerialName("font_name")
    val fontName: String,
    @SerialName("font_size")
    val fontSize: Long,
    @SerialName("text_color")
    val textColor: String
)
