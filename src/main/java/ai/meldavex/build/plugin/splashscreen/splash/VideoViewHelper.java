package ai.meldavex.build.plugin.splashscreen.splash;

import ai.meldavex.mobile.framework.exported.plugin.plugin.AndroidLifecycleListener;

import androidx.annotation.Nullable;

/**
 * Plays the splash video; it hears the host's lifecycle, and reports the end of the video or a
 * failure to its listeners.
 */
public interface VideoViewHelper extends AndroidLifecycleListener {

    interface OnVideoErrorListener {
        void onVideoError();
    }

    interface OnVideoCompletionListener {
        void onVideoCompletion();
    }

    @Nullable
    OnVideoErrorListener getOnVideoErrorListener();

    void setOnVideoErrorListener(@Nullable OnVideoErrorListener onVideoErrorListener);

    @Nullable
    OnVideoCompletionListener getOnVideoCompletionListener();

    void setOnVideoCompletionListener(@Nullable OnVideoCompletionListener onVideoCompletionListener);

    void startVideo();

    void stopVideo();

    @Override
    default void onCreate() {}

    @Override
    default void onStart() {}

    @Override
    default void onResume() {}

    @Override
    default void onPause() {}

    @Override
    default void onStop() {}

    @Override
    default void onDestroy() {}
}
