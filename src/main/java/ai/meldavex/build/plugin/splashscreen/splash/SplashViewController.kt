package ai.meldavex.build.plugin.splashscreen.splash

import ai.meldavex.mobile.framework.exported.plugin.plugin.AndroidLifecycleListener
import ai.meldavex.mobile.framework.exported.plugin.plugin.SplashscreenListener

/**
 * What the Splashscreen plugin needs of a splash variant: its listeners for the hub, and showing
 * and hiding its overlay.
 */
abstract class SplashViewController {
    abstract val exportedAndroidLifecycleListener: AndroidLifecycleListener?
    abstract val exportedSplashScreenListener: SplashscreenListener

    abstract fun configure()
    abstract fun showSplashScreen()
    abstract fun hideSplashScreen()
}
