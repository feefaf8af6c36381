package ai.meldavex.mobile.framework.experimental

/** Switches for features that the app may turn on or off at its start. */
class ExperimentalFlags private constructor() {
    var cssInterceptorsMode: CssInterceptorsMode = CssInterceptorsMode.ENABLED
    var runForegroundRelogin: Boolean = false
    var mediaPlaybackRequiresUserGesture: Boolean = true

    companion object {
        private val flags = ExperimentalFlags()

        @JvmStatic
        fun get(): ExperimentalFlags = flags
    }
}
