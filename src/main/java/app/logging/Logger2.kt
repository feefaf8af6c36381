package app.logging

import android.util.Log

/**
 * The app's debug log.
 */
object Logger2 {
    fun log(message: String) {
        Log.d("App", message)
    }
}
