package ai.meldavex.mobile.framework.baseapp

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Lets the started app's background work (config, SDK) finish on its real threads, running what
 * it posts to the main thread as the clock moves on.
 */
internal fun settle(rounds: Int = 30, sleepMillis: Long = 50) {
    for (i in 0 until rounds) {
        Thread.sleep(sleepMillis)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}
