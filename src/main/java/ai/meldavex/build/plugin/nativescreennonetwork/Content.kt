/*
 * Pairs text with its TextStyle for serialization; both keys, text and text_style, are required.
 */
package ai.meldavex.build.plugin.nativescreennonetwork

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class Content (
    val text: String,

    @SerialName("text_style")
    val textStyle: TextStyle
)
