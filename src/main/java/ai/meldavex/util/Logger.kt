package ai.meldavex.util

import ai.meldavex.Configuration
import android.content.Context
import android.util.Log

/**
 * The SDK's log: everything goes to logcat under one tag; debug and info lines only when the
 * configuration asks for verbose output.
 */
internal class Logger(context: Context, private val isVerbose: Boolean, configuration: Configuration) {

    fun d(message: String) {
        if (isVerbose) Log.d(TAG, message)
    }

    fun i(message: String) {
        if (isVerbose) Log.i(TAG, message)
    }

    fun w(message: String) {
        Log.w(TAG, message)
    }

    fun e(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }

    companion object {
        private const val TAG = "Grow"
    }
}
