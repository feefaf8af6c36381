/*
 * Holds the image-background splash settings as read from JSON, with snake_case keys and an
 * optional logo that defaults to null.
 */
package ai.meldavex.build.plugin.splashscreen.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SplashScreenConfigImageDomain(
  val logo: LogoDomain? = null,
  @SerialName("background_type")
  val backgroundType: String,
  @SerialName("background_image_filename")
  val backgroundImageFilename: String,
) : SplashScreenConfigDomain
