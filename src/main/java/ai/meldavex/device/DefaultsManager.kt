/*
 * Keeps the SDK's device settings in one SharedPreferences, one key per property, so each value
 * survives restarts. Every read goes straight to the preferences, using the default given to
 * getBoolean or getString when the key is absent. Writes use apply, which is asynchronous, except
 * hasCrashed, which commits. Logged user ids are kept as one string set that is copied, grown and
 * written back as a whole.
 */
package ai.meldavex.device

import android.content.SharedPreferences

/** The device settings the SDK keeps between starts, in its preferences. */
internal class DefaultsManager(private val analyticsDefault: Boolean, private val preferences: SharedPreferences) {

    /**
     * Falls back to the constructor's analyticsDefault until a value has been written; after that
     * the stored value is returned even if the default passed in changes.
     */
    var analyticsEnabled: Boolean
        get() = preferences.getBoolean(KEY_ANALYTICS_ENABLED, analyticsDefault)
        set(value) = preferences.edit().putBoolean(KEY_ANALYTICS_ENABLED, value).apply()

    var userId: String?
        get() = preferences.getString(KEY_USER_ID, null)
        set(value) = preferences.edit().putString(KEY_USER_ID, value).apply()

    /**
     * Defaults to false, so tracking counts as not allowed until true has been stored.
     */
    var trackingAllowed: Boolean
        get() = preferences.getBoolean(KEY_TRACKING_ALLOWED, false)
        set(value) = preferences.edit().putBoolean(KEY_TRACKING_ALLOWED, value).apply()

    var pushToken: String?
        get() = preferences.getString(KEY_PUSH_TOKEN, null)
        set(value) = preferences.edit().putString(KEY_PUSH_TOKEN, value).apply()

    var hasCrashed: Boolean
        get() = preferences.getBoolean(KEY_HAS_CRASHED, false)
        // Written at once: the process is about to die when this is set.
        set(value) { preferences.edit().putBoolean(KEY_HAS_CRASHED, value).commit() }

    /**
     * Has three states: null means never stored, so the getter checks contains before reading.
     * Setting null removes the key, which brings back the null state rather than storing false.
     */
    var notificationsEnabled: Boolean?
        get() = if (preferences.contains(KEY_NOTIFICATIONS_ENABLED)) preferences.getBoolean(KEY_NOTIFICATIONS_ENABLED, false) else null
        set(value) = preferences.edit().apply {
            if (value == null) remove(KEY_NOTIFICATIONS_ENABLED) else putBoolean(KEY_NOTIFICATIONS_ENABLED, value)
        }.apply()

    var postNotificationsPermissionHasAlreadyBeenRequested: Boolean
        get() = preferences.getBoolean(KEY_PERMISSION_REQUESTED, false)
        set(value) = preferences.edit().putBoolean(KEY_PERMISSION_REQUESTED, value).apply()

    /**
     * A missing set counts as empty, so an id never recorded gives false.
     */
    fun doesUserHasBeenLogged(userId: String): Boolean =
        preferences.getStringSet(KEY_LOGGED_USERS, emptySet())?.contains(userId) ?: false

    fun setUserHasBeenLogged(userId: String) {
        // The set returned by getStringSet must not be changed in place, so a mutable copy is
        // made, the id is added and the whole set is written back. Adding an id already present
        // leaves the set as it was.
        val users = preferences.getStringSet(KEY_LOGGED_USERS, emptySet())?.toMutableSet() ?: mutableSetOf()
        users += userId
        preferences.edit().putStringSet(KEY_LOGGED_USERS, users).apply()
    }

    /**
     * These strings are the stored keys. Renaming one leaves values saved under the old name
     * unread.
     */
    companion object {
        private const val KEY_ANALYTICS_ENABLED = "analyticsEnabled"
        private const val KEY_USER_ID = "userId"
        private const val KEY_TRACKING_ALLOWED = "trackingAllowed"
        private const val KEY_PUSH_TOKEN = "pushToken"
        private const val KEY_HAS_CRASHED = "hasCrashed"
        private const val KEY_NOTIFICATIONS_ENABLED = "notificationsEnabled"
        private const val KEY_PERMISSION_REQUESTED = "postNotificationsPermissionHasAlreadyBeenRequested"
        private const val KEY_LOGGED_USERS = "loggedUserIds"
    }
}
