/*
 * Lists the kinds of background that Background.backgroundType accepts.
 */
package ai.meldavex.build.plugin.nativescreenoptinnotifications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class BackgroundType {
  /**
   * JSON uses these SerialName strings instead of the constant names.
   */
  @SerialName("background_color")
  Color,
  @SerialName("background_image")
  Image;
}
