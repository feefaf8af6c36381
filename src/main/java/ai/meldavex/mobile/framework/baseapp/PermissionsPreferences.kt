/*
 * Stores a session counter in a private SharedPreferences file named permissions_sp. Reads return
 * DEFAULT_SESSIONS_COUNT (0) until a value has been written, and writes go through the put
 * extension.
 */
package ai.meldavex.mobile.framework.baseapp

import ai.meldavex.mobile.framework.baseapp.util.put
import android.content.Context
import android.content.SharedPreferences

class PermissionsPreferences(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    var sessionCount: Int
        get() {
            return preferences.getInt(SESSION_COUNT, DEFAULT_SESSIONS_COUNT)
        }
        set(value) {
            preferences.put(SESSION_COUNT, value)
        }

    companion object {

        private const val PREFERENCES_NAME = "permissions_sp"

        private const val SESSION_COUNT = "session_count"

        const val DEFAULT_SESSIONS_COUNT = 0

        /**
         * The sessionCount setter does not clamp to this value; any Int is stored as given.
         */
        const val MAX_SESSIONS_COUNT = 8

        internal fun from(context: Context): PermissionsPreferences =
            PermissionsPreferences(context)
    }
}
