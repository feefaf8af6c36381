/*
 * Fills the splash background with the configured color; the base constructor, including its init
 * block, runs before this init block, so the layout is already inflated when it is used here.
 */
package ai.meldavex.build.plugin.splashscreen.splash.controllers

import ai.meldavex.build.plugin.splashscreen.data.SplashScreenConfigColor
import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint

internal class SplashScreenColorController(
    globalPluginAccessPoint: GlobalPluginAccessPoint,
    private val configuration: SplashScreenConfigColor,
) : SplashScreenController(
    globalPluginAccessPoint = globalPluginAccessPoint,
    configuration = configuration,
) {

    init {
        binding.splashBackground.setBackgroundColor(configuration.backgroundColorInt)
    }
}
