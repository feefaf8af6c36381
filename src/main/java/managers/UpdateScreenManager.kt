package managers

/**
 * Whether the update screen may show: paused while the app is loading or logging in.
 */
class UpdateScreenManager {
    var isPaused = false
        private set

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
    }

    fun clear() {
        isPaused = false
    }
}
