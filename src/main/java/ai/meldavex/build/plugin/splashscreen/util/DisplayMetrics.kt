/*
 * Holds a width and height as floats, read from the real display, the system resources, a media
 * player's video or a view, and derives their width-to-height ratio. Only the factory functions
 * can build an instance, because the constructor is private.
 */
package ai.meldavex.build.plugin.splashscreen.util

import android.app.Activity
import android.content.res.Resources
import android.media.MediaPlayer
import android.view.View

class DisplayMetrics private constructor(val height: Float, val width: Float) {
    /**
     * The ratio is fixed when the object is built, so 1080 wide by 1920 high gives 0.5625, and a
     * height of zero gives an infinite or NaN ratio under float division.
     */
    val ratio: Float = width / height

    override fun toString() = "${width}x$height, $ratio".trimMargin()

    companion object {
        fun fromDevice(activity: Activity) =
            android.util.DisplayMetrics().run {
                // getRealMetrics fills the framework object with the full display size, without
                // taking away the system bars, before its pixels are copied.
                activity.windowManager.defaultDisplay.getRealMetrics(this)
                DisplayMetrics(heightPixels.toFloat(), widthPixels.toFloat())
            }

        fun fromSystem() = DisplayMetrics(
            Resources.getSystem().displayMetrics.heightPixels.toFloat(),
            Resources.getSystem().displayMetrics.widthPixels.toFloat()
        )

        fun fromVideo(mediaPlayer: MediaPlayer) =
            DisplayMetrics(mediaPlayer.videoHeight.toFloat(), mediaPlayer.videoWidth.toFloat())

        fun fromView(view: View) =
            DisplayMetrics(view.height.toFloat(), view.width.toFloat())
    }
}
