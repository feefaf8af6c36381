/*
 * Pairs a display string with its TextStyle, read from the nested text_style key.
 */
package ai.meldavex.build.plugin.nativescreenoptinnotifications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Title(
    val text: String,
    @SerialName("text_style")
    val textStyle: TextStyle
)
