/*
 * Button with a style and a title; decoding needs both the button_style and title keys present.
 */
package ai.meldavex.build.plugin.nativescreennonetwork

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Button(
  @SerialName("button_style")
  val buttonStyle: ButtonStyle,
  val title: String,
)
