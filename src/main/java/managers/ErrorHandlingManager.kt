package managers

/**
 * Holds the listeners that run when a section reports a page error.
 */
class ErrorHandlingManager {
    private val listeners = mutableListOf<() -> Unit>()

    fun addListener(listener: () -> Unit) {
        listeners += listener
    }

    fun removeListener(listener: () -> Unit) {
        listeners -= listener
    }

    fun onPageError() = listeners.toList().forEach { it() }

    fun clear() = listeners.clear()
}
