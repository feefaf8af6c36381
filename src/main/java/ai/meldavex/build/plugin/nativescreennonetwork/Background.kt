/*
 * Maps a background's snake_case JSON keys onto properties through kotlinx.serialization; only
 * background_type must be present, and each other key decodes to null when it is missing.
 */
package ai.meldavex.build.plugin.nativescreennonetwork

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Background(
  @SerialName("background_type")
  val backgroundType: BackgroundType,

  @SerialName("background_image_filename")
  val backgroundImageFilename: String? = null,

  @SerialName("background_overlay_color")
  val backgroundOverlayColor: String? = null,

  @SerialName("background_overlay_opacity")
  val backgroundOverlayOpacity: Int? = null,

  @SerialName("background_color")
  val backgroundColor: String? = null,
)
