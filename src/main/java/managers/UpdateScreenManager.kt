package managers

import android.os.Handler
import android.os.Looper
import app.page.PageItem

/**
 * The periodic update of the shown screen: every [PERIOD_MILLIS] each section's refreshUi runs
 * (its continuous scripts, such as the login state and the counters, and its buttons' state
 * scripts; a section that isn't resumed skips it). The presenter pauses the updates while the app
 * loads or the login works unseen.
 */
class UpdateScreenManager {
    var isPaused = false
        private set

    private val handler = Handler(Looper.getMainLooper())
    private val sections = ArrayList<PageItem>()

    private val update = object : Runnable {
        override fun run() {
            sections.toList().forEach { it.refreshUi() }
            handler.postDelayed(this, PERIOD_MILLIS)
        }
    }

    /** Adds a section of the current config to the updates. */
    fun add(section: PageItem) {
        sections += section
    }

    fun pause() {
        isPaused = true
        handler.removeCallbacks(update)
    }

    fun resume() {
        isPaused = false
        handler.removeCallbacks(update)
        handler.post(update)
    }

    fun clear() {
        pause()
        isPaused = false
        sections.clear()
    }

    private companion object {
        const val PERIOD_MILLIS = 100L
    }
}
