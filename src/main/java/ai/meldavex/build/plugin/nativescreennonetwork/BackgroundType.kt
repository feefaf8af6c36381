/*
 * Two background kinds, encoded in JSON as background_color and background_image rather than by
 * their constant names.
 */
package ai.meldavex.build.plugin.nativescreennonetwork

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BackgroundType {
  @SerialName("background_color")
  Color,
  @SerialName("background_image")
  Image
}
