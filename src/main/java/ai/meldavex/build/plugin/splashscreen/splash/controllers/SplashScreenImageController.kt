/*
 * Loads the configured background image into the splash layout, which the base constructor has
 * already inflated before this init block runs.
 */
package ai.meldavex.build.plugin.splashscreen.splash.controllers

import ai.meldavex.build.plugin.splashscreen.data.SplashScreenConfigImage
import ai.meldavex.build.plugin.splashscreen.util.configure
import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint

internal class SplashScreenImageController(
    globalPluginAccessPoint: GlobalPluginAccessPoint,
    private val configuration: SplashScreenConfigImage,
) : SplashScreenController(
    globalPluginAccessPoint = globalPluginAccessPoint,
    configuration = configuration,
) {

    init {
        binding.splashImage.configure(configuration.backgroundImageUri)
    }
}
