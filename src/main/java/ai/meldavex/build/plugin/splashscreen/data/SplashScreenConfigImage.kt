/*
 * Splash config whose background is an image given by Uri, plus an optional logo.
 */
package ai.meldavex.build.plugin.splashscreen.data

import android.net.Uri

data class SplashScreenConfigImage(
    override val logo: Logo?,
    val backgroundImageUri: Uri
) : SplashScreenConfig()
