package controllers

import managers.ErrorHandlingManager

/**
 * Counts the errors reported through its manager.
 */
class ErrorHandlingController(val manager: ErrorHandlingManager) {
    var errorCount = 0
        private set

    fun onError() {
        errorCount++
    }
}
