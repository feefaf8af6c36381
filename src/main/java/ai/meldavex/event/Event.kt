/*
 * Models one analytics event and its JSON form, used to buffer and send it. toJSON and fromJSON
 * mirror each other: fromJSON resets every field from JSON written by toJSON and turns JSON nulls
 * back into Kotlin nulls. equals and hashCode both serialize the event, so two events match only
 * when their name, type, both parameter maps, userId and date in milliseconds all serialize alike.
 */
package ai.meldavex.event

import ai.meldavex.util.Codable
import java.util.Date
import org.json.JSONObject

/**
 * value is the integer written under TYPE. fromInt reverses it and returns null for a number no
 * constant has.
 */
internal enum class EventType(val value: Int) {
    APPLICATION(1),
    CUSTOM(2),
    PRIVACY(3),
    LOCATION(4),
    CAMPAIGN(5);

    companion object {
        fun fromInt(value: Int): EventType? = values().firstOrNull { it.value == value }
    }
}

/**
 * One event as buffered and sent to the server: name, type, parameters (the caller's own, and the
 * SDK's internal ones added with putInternal), the user it belongs to and its date.
 */
internal class Event(
    var name: String = "",
    var type: EventType = EventType.CUSTOM,
    parameters: Map<String, Any?>? = null,
    var date: Date = Date()
) : Codable {

    /**
     * toMutableMap builds a new map, so changes to the caller's map later don't reach the event; a
     * null argument gives an empty map.
     */
    val parameters: MutableMap<String, Any?> = parameters?.toMutableMap() ?: mutableMapOf()
    val internalParameters: MutableMap<String, Any?> = mutableMapOf()
    var userId: String? = null

    /**
     * Returns the same event so calls can chain, as CampaignEventManager does. Putting a key again
     * replaces its value.
     */
    fun putInternal(key: String, value: Any?): Event {
        internalParameters[key] = value
        return this
    }

    /**
     * Null values become JSONObject.NULL so their keys stay in the JSON; the date is written as
     * epoch milliseconds.
     */
    override fun toJSON(): JSONObject = JSONObject()
        .put(NAME, name)
        .put(TYPE, type.value)
        .put(PARAMETERS, JSONObject(parameters.mapValues { it.value ?: JSONObject.NULL }))
        .put(INTERNAL_PARAMETERS, JSONObject(internalParameters.mapValues { it.value ?: JSONObject.NULL }))
        .put(USER_ID, userId ?: JSONObject.NULL)
        .put(DATE, date.time)

    override fun fromJSON(json: JSONObject) {
        name = json.getString(NAME)
        // An unknown type number falls back to CUSTOM instead of failing.
        type = EventType.fromInt(json.getInt(TYPE)) ?: EventType.CUSTOM
        parameters.clear()
        // Both maps are cleared first so a reused instance keeps no old keys. A missing object
        // gives an empty map through read.
        parameters.putAll(read(json.optJSONObject(PARAMETERS)))
        internalParameters.clear()
        internalParameters.putAll(read(json.optJSONObject(INTERNAL_PARAMETERS)))
        // isNull is true for a missing key and for JSON null, so both leave userId null.
        userId = if (json.isNull(USER_ID)) null else json.getString(USER_ID)
        date = Date(json.getLong(DATE))
    }

    /**
     * Values come back as json.get returns them, so nested objects and arrays stay JSONObject and
     * JSONArray. JSON null is turned back into Kotlin null.
     */
    private fun read(json: JSONObject?): Map<String, Any?> =
        json?.keys()?.asSequence()?.associateWith { key -> json.get(key).takeIf { it != JSONObject.NULL } } ?: emptyMap()

    /**
     * Built from the name, type number and date in milliseconds only, for example
     * "Displayed-5-1000"; parameters and userId play no part in it.
     */
    override val uniqueKey: String
        get() = "$name-${type.value}-${date.time}"

    /** Two events are the same when their JSON is (a buffered copy equals the sent one). */
    override fun equals(other: Any?): Boolean =
        other is Event && other.toJSON().toString() == toJSON().toString()

    /**
     * Matches equals because both come from the same JSON string.
     */
    override fun hashCode(): Int = toJSON().toString().hashCode()

    companion object {
        const val NAME = "name"
        const val TYPE = "type"
        const val PARAMETERS = "parameters"
        const val INTERNAL_PARAMETERS = "internalParameters"
        const val USER_ID = "userId"
        const val DATE = "date"
    }
}
