/*
 * Resolved video splash settings: the logo, a playable resource Uri and the full-play flag.
 */
package ai.meldavex.build.plugin.splashscreen.data

import android.net.Uri

data class SplashScreenConfigVideo(
  override val logo: Logo?,
  val backgroundVideoUri: Uri,
  val showFullVideoBefore: Boolean,
) : SplashScreenConfig()
