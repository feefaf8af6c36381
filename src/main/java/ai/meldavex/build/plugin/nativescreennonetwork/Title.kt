/*
 * Pairs a title's text with its TextStyle; both keys are required.
 */
package ai.meldavex.build.plugin.nativescreennonetwork

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Title(
    val text: String,
    @SerialName("text_style")
    val textStyle: TextStyle
)
