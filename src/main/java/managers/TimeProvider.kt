package managers

import app.bridge.Clock

/**
 * The presenter's clock, over the bridge's [Clock].
 */
class TimeProvider(private val clock: Clock) {
    fun now(): Long = clock.nowMillis()
}
