package managers

/**
 * Tells whether the screen is started, so location requests run only while it is.
 */
class LocationManager {
    var isStarted = false
        private set

    fun start() {
        isStarted = true
    }

    fun stop() {
        isStarted = false
    }
}
