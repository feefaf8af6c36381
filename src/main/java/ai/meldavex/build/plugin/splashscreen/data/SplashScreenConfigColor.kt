/*
 * Splash config with a solid background given as a color Int, plus an optional logo.
 */
package ai.meldavex.build.plugin.splashscreen.data

data class SplashScreenConfigColor(
    override val logo: Logo?,
    val backgroundColorInt: Int
) : SplashScreenConfig()
