package ai.meldavex.util

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * The event and attribute names the server asks not to receive, taken from the configuration reply
 * (`blacklistedEvents`, `blacklistedAttributes`: arrays of names, where "*" stands for all) and kept
 * in the preferences until the next reply.
 */
internal class BlacklistManager(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    var blacklistedEvents: Set<String> = load(KEY_EVENTS)
        private set

    var blacklistedAttributes: Set<String> = load(KEY_ATTRIBUTES)
        private set

    fun areAllEventsBlacklisted() = ALL in blacklistedEvents

    fun isEventBlacklisted(name: String) = name in blacklistedEvents

    fun areAllAttributesBlacklisted() = ALL in blacklistedAttributes

    fun isAttributeBlacklisted(key: String) = key in blacklistedAttributes

    /** A reply without one of the keys clears that list. */
    @Synchronized
    fun updateAndSave(configuration: JSONObject) {
        blacklistedEvents = read(configuration.optJSONArray(KEY_EVENTS))
        blacklistedAttributes = read(configuration.optJSONArray(KEY_ATTRIBUTES))
        preferences.edit()
            .putStringSet(KEY_EVENTS, blacklistedEvents)
            .putStringSet(KEY_ATTRIBUTES, blacklistedAttributes)
            .apply()
    }

    private fun read(array: JSONArray?): Set<String> =
        (0 until (array?.length() ?: 0)).map { array!!.getString(it) }.toSet()

    private fun load(key: String): Set<String> = preferences.getStringSet(key, emptySet())?.toSet() ?: emptySet()

    companion object {
        private const val PREFERENCES_NAME = "GrowPreferences"
        private const val KEY_EVENTS = "blacklistedEvents"
        private const val KEY_ATTRIBUTES = "blacklistedAttributes"
        private const val ALL = "*"
    }
}
