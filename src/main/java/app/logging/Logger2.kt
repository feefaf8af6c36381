package app.logging

import android.util.Log

/** The app's log, written to logcat under one tag. */
object Logger2 {
    private const val TAG = "ShopApp"

    /** The same log, for callers that reach it through an instance. */
    val instance: Logger2 get() = this

    fun log(message: String) { Log.i(TAG, message) }
    fun info(message: String) { Log.i(TAG, message) }
    fun trace(message: String) { Log.v(TAG, message) }
    fun debug(message: String) { Log.d(TAG, message) }
    fun d(message: String) { Log.d(TAG, message) }
    fun warn(message: String) { Log.w(TAG, message) }
    fun warning(message: String) { Log.w(TAG, message) }
    fun error(message: String) { Log.e(TAG, message) }
}

typealias Logger = Logger2
