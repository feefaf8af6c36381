/*
 * Shared base of the splash controllers: it inflates the splash layout, owns the repository that
 * decides when to show or hide, and turns those decisions into adding or removing the layout as a
 * fullscreen overlay. The repository is exported as the splash listener, so outside show and hide
 * requests feed its state machine, while configure installs the user listener that changes the
 * overlay. The logo is sized after the root's first layout, when its dimensions are known.
 */
package ai.meldavex.build.plugin.splashscreen.splash.controllers

import ai.meldavex.build.plugin.splashscreen.data.SplashScreenConfig
import ai.meldavex.build.plugin.splashscreen.databinding.SplashScreenPluginLayoutBinding
import ai.meldavex.build.plugin.splashscreen.splash.SplashScreenRepository
import ai.meldavex.build.plugin.splashscreen.splash.SplashScreenRepositoryImpl
import ai.meldavex.build.plugin.splashscreen.splash.SplashViewController
import ai.meldavex.build.plugin.splashscreen.util.configure
import ai.meldavex.build.plugin.splashscreen.util.triggerOnceOnLayoutChange
import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.AndroidLifecycleListener
import ai.meldavex.mobile.framework.exported.plugin.plugin.SplashscreenListener

import android.view.LayoutInflater
import android.view.View

internal sealed class SplashScreenController(
    private val globalPluginAccessPoint: GlobalPluginAccessPoint,
    private val configuration: SplashScreenConfig,
) : SplashViewController() {

    val splashScreenRepository: SplashScreenRepository = SplashScreenRepositoryImpl()
    val binding: SplashScreenPluginLayoutBinding
    private val layoutInflater = LayoutInflater.from(globalPluginAccessPoint.activity)

    override val exportedAndroidLifecycleListener: AndroidLifecycleListener? = null
    override val exportedSplashScreenListener: SplashscreenListener = splashScreenRepository

    init {
        // Subclass init blocks run after this constructor, so they can use binding.
        binding = SplashScreenPluginLayoutBinding.inflate(layoutInflater)
        // Put off to the first layout change because the logo size comes from the root's measured
        // width and height.
        binding.root.triggerOnceOnLayoutChange(::configureLogo)
    }

    override fun configure() {
        // The base allows hiding at once; the video controller overrides configure without this
        // call.
        splashScreenRepository.setCanBeHidden(true)
        splashScreenRepository.setUserListener(object : SplashscreenListener {
            override fun onSplashScreenToBeHidden() {
                this@SplashScreenController.hideSplashScreen()
            }

            override fun onSplashScreenToBeShown() {
                this@SplashScreenController.showSplashScreen()
            }
        })
    }

    override fun hideSplashScreen() {
        globalPluginAccessPoint.nativeOverlaysController.removeFullscreenOverlay(
            view = getView(),
        )
    }

    override fun showSplashScreen() {
        globalPluginAccessPoint.nativeOverlaysController.addFullscreenOverlay(
            view = getView(),
        )
    }
    // The empty click listener consumes touches so they don't reach the views below the overlay.
    private fun getView(): View = binding.root.apply {
        setOnClickListener {}
    }

    private fun configureLogo() = with(configuration) {
        if (configuration.hasLogo().not()) return@with
        binding.splashLogo.layoutParams.apply {
            val logoSizePercent = requireLogoSizePercent()
            // Each side is scaled separately: with a 1080 x 1920 root and 0.25, the logo gets 270
            // x 480.
            height = (binding.root.height * logoSizePercent).toInt()
            width = (binding.root.width * logoSizePercent).toInt()
            binding.splashLogo.requestLayout()
        }
        binding.splashLogo.configure(requireLogoUri())
    }
}
