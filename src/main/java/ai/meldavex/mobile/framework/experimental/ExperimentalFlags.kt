package ai.meldavex.mobile.framework.experimental

/**
 * Switches for behaviour that an app turns on or off before its screen starts.
 */
class ExperimentalFlags {
    var cssInterceptorsMode: CssInterceptorsMode = CssInterceptorsMode.ENABLED
    var runForegroundRelogin: Boolean = true
    var mediaPlaybackRequiresUserGesture: Boolean = true

    companion object {
        private val instance = ExperimentalFlags()

        @JvmStatic
        fun get(): ExperimentalFlags = instance
    }
}
