/*
 * Serializable button with a required style, keyed button_style in JSON, and a required title.
 */
package ai.meldavex.build.plugin.nativescreenoptinnotifications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class Button(
    @SerialName("button_style")
    val buttonStyle: ButtonStyle,
    val title: String,
)
