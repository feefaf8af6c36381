/*
 * Plays the configured video as the splash background and can hold the splash until the video
 * ends. On show, canBeHidden becomes false when showFullVideoBefore is set, so a hide request only
 * marks shouldBeHidden. The completion listener then restarts the video while no hide is pending,
 * or sets canBeHidden so the repository hides the splash. A video error forces an immediate hide.
 */
package ai.meldavex.build.plugin.splashscreen.splash.controllers

import ai.meldavex.build.plugin.splashscreen.data.SplashScreenConfigVideo
import ai.meldavex.build.plugin.splashscreen.splash.VideoViewHelper
import ai.meldavex.build.plugin.splashscreen.splash.VideoViewHelperImpl
import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.AndroidLifecycleListener
import ai.meldavex.mobile.framework.exported.plugin.plugin.SplashscreenListener

internal class SplashScreenVideoController(
    globalPluginAccessPoint: GlobalPluginAccessPoint,
    private val configuration: SplashScreenConfigVideo,
) : SplashScreenController(
    globalPluginAccessPoint = globalPluginAccessPoint,
    configuration = configuration,
) {

    private val videoViewHelper = createVideoViewHelper()
    /**
     * Routes the host's lifecycle callbacks to the helper, so onPause can save the playback
     * position.
     */
    override val exportedAndroidLifecycleListener: AndroidLifecycleListener = videoViewHelper

    init {
        videoViewHelper.setOnVideoErrorListener {
            splashScreenRepository.setCanBeHidden(true)
            splashScreenRepository.onSplashScreenToBeHidden()
        }
        videoViewHelper.setOnVideoCompletionListener {
            if (!splashScreenRepository.shouldBeHidden()) {
                // startVideo prepares again because completion already cleared the helper's
                // playing flag, which loops the video.
                videoViewHelper.startVideo()
            } else {
                // If a hide is pending, this meets the repository's shouldHide test and the splash
                // hides.
                splashScreenRepository.setCanBeHidden(true)
            }
        }
    }

    override fun configure() {
        splashScreenRepository.setUserListener(object : SplashscreenListener {
            override fun onSplashScreenToBeHidden() {
                // Replaces the base listener so playback stops before the overlay is removed.
                videoViewHelper.stopVideo()
                hideSplashScreen()
            }

            override fun onSplashScreenToBeShown() {
                splashScreenRepository.setCanBeHidden(configuration.showFullVideoBefore.not())
                showSplashScreen()
                videoViewHelper.startVideo()
            }
        })
    }

    private fun createVideoViewHelper(): VideoViewHelper = VideoViewHelperImpl(
        splashContainer = binding.root,
        videoView = binding.splashVideo,
        configuration = configuration,
    )
}
