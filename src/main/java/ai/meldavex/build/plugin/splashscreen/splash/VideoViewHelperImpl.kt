/*
 * Plays the configured background video inside the splash container, muted and invisible until the
 * player is ready. startVideo registers this object as the VideoView's prepared, error and
 * completion listener and loads the source; onPrepared then scales, mutes, restores any position
 * saved by onPause and makes the view visible. isPlaying blocks a second start until stopVideo,
 * completion or an error clears it, and completion and errors are passed on to the listeners set
 * through the setters.
 */
package ai.meldavex.build.plugin.splashscreen.splash

import ai.meldavex.build.plugin.splashscreen.data.SplashScreenConfigVideo
import ai.meldavex.build.plugin.splashscreen.util.VideoUtil
import ai.meldavex.build.plugin.splashscreen.util.configure

import android.app.Activity
import android.media.MediaPlayer
import android.os.Build
import android.widget.FrameLayout
import android.widget.VideoView

import android.media.AudioManager

import java.util.concurrent.atomic.AtomicInteger

class VideoViewHelperImpl(
    private val splashContainer: FrameLayout,
    private val videoView: VideoView,
    private val configuration: SplashScreenConfigVideo,
) : VideoViewHelper,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnCompletionListener {

    private var errorListener: VideoViewHelper.OnVideoErrorListener? = null
    private var completionListener: VideoViewHelper.OnVideoCompletionListener? = null
    /**
     * -1 means no saved position; onPause stores the current position and the next onPrepared
     * consumes it.
     */
    private var savedPosition: AtomicInteger = AtomicInteger(-1)
    private var isPlaying: Boolean = false

    override fun setOnVideoErrorListener(onVideoErrorListener: VideoViewHelper.OnVideoErrorListener?) {
        errorListener = onVideoErrorListener
    }

    override fun setOnVideoCompletionListener(onVideoCompletionListener: VideoViewHelper.OnVideoCompletionListener?) {
        completionListener = onVideoCompletionListener
    }

    override fun startVideo() {
        // A call while playing is ignored; only a call after a stop, completion or error prepares
        // the video again.
        if (isPlaying) return
        isPlaying = true
        prepareVideo()
    }

    override fun stopVideo() {
        isPlaying = false
        videoView.stopPlayback()
    }

    override fun getOnVideoErrorListener(): VideoViewHelper.OnVideoErrorListener? = errorListener

    override fun getOnVideoCompletionListener(): VideoViewHelper.OnVideoCompletionListener? = completionListener

    /**
     * Clearing isPlaying lets the completion listener call startVideo again to loop the video.
     */
    override fun onCompletion(player: MediaPlayer) {
        isPlaying = false
        onVideoCompletionListener?.onVideoCompletion()
    }

    override fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        isPlaying = false
        onVideoErrorListener?.onVideoError()

        // true reports the error as handled, so the platform shows no dialog and calls no completion.
        return true
    }

    override fun onPause() {
        savedPosition.set(videoView.currentPosition)
    }

    override fun onPrepared(player: MediaPlayer?) {
        // Without an Activity context or a player it returns before starting, so the view stays at
        // alpha 0.
        val activity: Activity = videoView.context as? Activity ?: return
        val mediaPlayer: MediaPlayer = player ?: return

        VideoUtil(
            activity,
            splashContainer,
            videoView,
            mediaPlayer,
        ).configureVideoScaling()

        mediaPlayer.setVolume(0f, 0f)
        // getAndSet clears the saved position as it reads it, so it applies to one prepare only;
        // for example, after a pause at 4200 ms the next prepare seeks to 4200 and resets the
        // value to -1.
        val savedPos = savedPosition.getAndSet(-1)

        if (savedPos != -1) {
            videoView.seekTo(savedPos)
        }

        videoView.alpha = 1f
        videoView.start()
    }

    private fun prepareVideo() {
        videoView.setOnCompletionListener(this)
        videoView.setOnPreparedListener(this)
        videoView.setOnErrorListener(this)

        videoView.configure(configuration.backgroundVideoUri)

        // Stays invisible until onPrepared sets alpha back to 1 just before playback starts.
        videoView.alpha = 0f
        // setAudioFocusRequest exists from API 26; AUDIOFOCUS_NONE makes playback request no audio
        // focus, so other audio keeps playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        }

        videoView.requestFocus()
    }
}
