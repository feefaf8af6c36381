/*
 * Runs the splash screen plugin. initialize stores the global access point. register then parses
 * the config string into a colour, image or video config, builds the matching controller,
 * configures it and installs that controller's two listeners. unregister clears both listeners.
 * initialize must run before register, because the parser and every controller read the global
 * access point.
 */
package ai.meldavex.build.plugin.splashscreen

import ai.meldavex.build.plugin.splashscreen.data.SplashScreenConfigColor
import ai.meldavex.build.plugin.splashscreen.data.SplashScreenConfigImage
import ai.meldavex.build.plugin.splashscreen.data.SplashScreenConfigVideo
import ai.meldavex.build.plugin.splashscreen.data.SplashScreenConfigurationParser
import ai.meldavex.build.plugin.splashscreen.splash.SplashViewController
import ai.meldavex.build.plugin.splashscreen.splash.controllers.SplashScreenColorController
import ai.meldavex.build.plugin.splashscreen.splash.controllers.SplashScreenImageController
import ai.meldavex.build.plugin.splashscreen.splash.controllers.SplashScreenVideoController
import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import logging.Logger

class Splashscreen : Plugin {
    /**
     * Set in initialize; being lateinit, any read before then throws.
     */
    private lateinit var globalAccessPoint: GlobalPluginAccessPoint
    /**
     * Nullable so unregister can skip the splash listener when register never ran.
     */
    private var accessPoint: PluginAccessPoint? = null
    /**
     * Assigned in register, and holds the controller whose two listeners are handed to the
     * framework.
     */
    private lateinit var splashViewController: SplashViewController

    override suspend fun initialize(globalAccessPoint: GlobalPluginAccessPoint) {
        this.globalAccessPoint = globalAccessPoint
    }

    override val id = "splashscreen"

    override val info = Plugin.Info("1.0.6", "1")

    /**
     * Lazy, so it is built at the first parse, which comes after initialize has stored
     * globalAccessPoint.
     */
    private val parser by lazy { SplashScreenConfigurationParser(globalAccessPoint) }

    override fun register(accessPoint: PluginAccessPoint, config: String) {
        Logger.log("Timecheck register")
        this.accessPoint = accessPoint
        val splashConfig = parser.parse(config)

        // Used as an expression with no else branch, this when compiles only because the parsed
        // type is limited to these three cases; for example, a video config gets the video
        // controller.
        splashViewController = when (splashConfig) {
            is SplashScreenConfigVideo -> {
                SplashScreenVideoController(globalAccessPoint, splashConfig)
            }
            is SplashScreenConfigImage -> {
                SplashScreenImageController(globalAccessPoint, splashConfig)
            }
            is SplashScreenConfigColor -> {
                SplashScreenColorController(globalAccessPoint, splashConfig)
            }
        }

        // The controller is configured before its listeners are installed, so no callback reaches
        // it unconfigured.
        splashViewController.configure()

        // The splash listener goes to this plugin's access point and the lifecycle listener goes
        // to the global one; unregister clears each in the same place.
        accessPoint.setSplashscreenListener(splashViewController.exportedSplashScreenListener)
        globalAccessPoint.setAndroidLifecycleListener(splashViewController.exportedAndroidLifecycleListener)
    }

    /**
     * Clears both listeners set in register. accessPoint is null if register never ran, but
     * globalAccessPoint still needs initialize.
     */
    override fun unregister() {
        globalAccessPoint.setAndroidLifecycleListener(null)
        accessPoint?.setSplashscreenListener(null)
    }
}
