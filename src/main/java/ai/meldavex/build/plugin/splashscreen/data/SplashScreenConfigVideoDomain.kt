/*
 * Holds the video-background splash settings as read from JSON; the video is named by filename and
 * is later resolved to a raw resource.
 */
package ai.meldavex.build.plugin.splashscreen.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SplashScreenConfigVideoDomain(
  val logo: LogoDomain? = null,
  @SerialName("background_type")
  val backgroundType: String,
  @SerialName("background_video_filename")
  val backgroundVideoFilename: String,
  @SerialName("show_full_video_before")
  val showFullVideoBefore: Boolean,
) : SplashScreenConfigDomain
