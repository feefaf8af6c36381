/*
 * Scales a VideoView so the video covers the splash container when their aspect ratios differ.
 * Every metric is read once, at construction, and the view metrics come from the views' current
 * size, so the views should be laid out before this object is built. The public
 * configureVideoScaling logs all five snapshots. It then compares the container's ratio with the
 * video's, picks a direction and applies one uniform scale factor.
 */
package ai.meldavex.build.plugin.splashscreen.util

import android.app.Activity
import android.media.MediaPlayer
import android.widget.FrameLayout
import android.widget.VideoView
import timber.log.Timber

class VideoUtil(
    private val activity: Activity,
    private val splashContainer: FrameLayout,
    private val videoView: VideoView,
    private val mediaPlayer: MediaPlayer
) {

    /**
     * These are snapshots, and later resizing or rotation is not seen unless a new instance is
     * built.
     */
    private val deviceMetrics = DisplayMetrics.fromDevice(activity)
    private val splashMetrics = DisplayMetrics.fromView(splashContainer)
    private val videoMetrics = DisplayMetrics.fromVideo(mediaPlayer)
    private val videoViewMetrics = DisplayMetrics.fromView(videoView)
    private val systemMetrics = DisplayMetrics.fromSystem()

    internal fun configureScalingHeightDirection(
        goal: DisplayMetrics, from: DisplayMetrics
    ) {
        from.width.let {
            // A 1080x1920 goal and a 1920x1080 video give fitScale 0.5625 and nextHeight 607.5, so
            // the scale is 1920 / 607.5 ≈ 3.16.
            val fitScale = goal.width / it
            val nextHeight = fitScale * from.height
            goal.height / nextHeight
        }.also { setVideoScale(it) }
    }

    internal fun configureScalingWidthDirection(
        goal: DisplayMetrics, from: DisplayMetrics
    ) {
        from.height.let {
            // This mirrors the height case: a 1920x1080 goal and a 1080x1920 video give fitScale
            // 0.5625 and nextWidth 607.5, so the scale is about 3.16.
            val fitScale = goal.height / it
            val nextWidth = fitScale * from.width
            goal.width / nextWidth
        }.also { setVideoScale(it) }
    }

    private fun setVideoScale(scaleFactor: Float) = videoView.run {
        // Using the same factor on both axes keeps the video's aspect ratio while it is enlarged.
        scaleX = scaleFactor
        scaleY = scaleFactor
    }

    // Scales along the direction in which the aspect ratios differ; equal ratios need no scaling
    private fun configureVideoScaling(
        goal: DisplayMetrics, from: DisplayMetrics
    ) {
        val configureScalingFunction = when {
            goal.ratio < from.ratio -> ::configureScalingHeightDirection
            goal.ratio > from.ratio -> ::configureScalingWidthDirection
            else -> return
        }
        configureScalingFunction(goal, from)
    }

    private fun logMetrics() {
        Timber.d(
            (
                """configureVideo:
            deviceMetrics: $deviceMetrics
            splashMetrics: $splashMetrics
            videoMetrics: $videoMetrics
            videoViewMetrics: $videoViewMetrics
            systemMetrics: $systemMetrics
        """
            ).trimIndent()
        )
    }

    fun configureVideoScaling() {
        logMetrics()
        // The container is the target and the video is the source, and the remaining snapshots are
        // only logged.
        configureVideoScaling(splashMetrics, videoMetrics)
    }
}
