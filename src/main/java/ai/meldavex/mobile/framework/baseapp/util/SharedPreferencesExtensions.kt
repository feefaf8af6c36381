package ai.meldavex.mobile.framework.baseapp.util

import android.content.SharedPreferences

/**
 * Stores one int at once.
 */
fun SharedPreferences.put(key: String, value: Int) = edit().putInt(key, value).apply()
