/*
 * Font name, numeric size and colour string for text, read from snake_case JSON keys; all three
 * are required.
 */
package ai.meldavex.build.plugin.nativescreennonetwork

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
