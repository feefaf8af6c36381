package managers

import android.os.Handler
import android.os.Looper
import app.page.PageItem

/**
 * The periodic update of the shown screen: every [PERIOD_MILLIS] each section's refreshUi runs
 * (its continuous scripts, such as the login state and the counters, and its buttons' state
 * scripts; a section that isn't resumed skips it). The presenter pauses the updates while the app
 * loads or the login works unseen; the unseen login work (the login section, a logged-in check)
 * keeps its continuous scripts running meanwhile, since only they report the login state.
 */
class UpdateScreenManager {
    var isPaused = false
        private set

    private val handler = Handler(Looper.getMainLooper())
    private val sections = ArrayList<PageItem>()
    private val unseen = ArrayList<() -> Unit>()

    private val update = object : Runnable {
        override fun run() {
            if (!isPaused) sections.toList().forEach { it.refreshUi() }
            unseen.toList().forEach { it() }
            if (!isPaused || unseen.isNotEmpty()) handler.postDelayed(this, PERIOD_MILLIS)
        }
    }

    /** Adds a section of the current config to the updates. */
    fun add(section: PageItem) {
        sections += section
    }

    /** Drops a destroyed section from the updates. */
    fun remove(section: PageItem) {
        sections -= section
    }

    /** Adds login work that runs whether or not the screen's updates are paused. */
    fun addUnseen(refresh: () -> Unit) {
        unseen += refresh
        schedule()
    }

    fun removeUnseen(refresh: () -> Unit) {
        unseen -= refresh
    }

    fun pause() {
        isPaused = true
        schedule()
    }

    fun resume() {
        isPaused = false
        schedule()
    }

    fun clear() {
        sections.clear()
        unseen.clear()
        pause()
        isPaused = false
    }

    private fun schedule() {
        handler.removeCallbacks(update)
        if (!isPaused || unseen.isNotEmpty()) handler.post(update)
    }

    private companion object {
        const val PERIOD_MILLIS = 100L
    }
}
