/*
 * A user's attribute is held as a string plus a type tag and encoded to and from JSON. rawValue
 * converts the string according to its type, and attributes order by date.
 */
package ai.meldavex.attribute

import ai.meldavex.util.Codable
import java.util.Date
import org.json.JSONObject

internal data class Attribute(
    // The key
    var key: String = "",

    // The string value of the attribute
    var value: String? = null,

    // The type of the value
    var type: AttributeType = AttributeType.STRING,

    // Id of the user the attribute belongs to
    var userId: String = "",

    // Date of the attribute, used for ordering
    var date: Date = Date()
) : Codable, Comparable<Attribute> {

    val rawValue: Any?
        get() =
            when (type) {
                AttributeType.STRING -> value
                // A value that is not a number yields null rather than throwing.
                AttributeType.NUMBER ->
                    try {
                        value?.toDouble()
                    } catch (e: NumberFormatException) {
                        null
                    }

                // toBoolean is true only for "true", ignoring case, and any other string gives
                // false.
                AttributeType.BOOLEAN -> value?.toBoolean()
                AttributeType.DATE -> value?.let { AttributeManager.DATE_FORMAT.parse(it) }
            }

    /**
     * A null value is written as JSONObject.NULL so the key stays present, and the date is stored
     * as epoch milliseconds.
     */
    override fun toJSON(): JSONObject =
        JSONObject()
            .put(KEY, key)
            .put(VALUE, value ?: JSONObject.NULL)
            .put(TYPE, type.value)
            .put(USER_ID, userId)
            .put(DATE, date.time)

    override fun fromJSON(json: JSONObject) {
        key = json.getString(KEY)
        // A missing entry and an explicit JSON null are both read back as a null value.
        value = if (json.has(VALUE) && !json.isNull(VALUE)) json.getString(VALUE) else null
        type = AttributeType.fromInt(json.getInt(TYPE)) as AttributeType
        userId = json.getString(USER_ID)
        date = Date(json.getLong(DATE))
    }

    /**
     * For example, key "age" and userId "u1" give "ageu1".
     */
    override val uniqueKey: String
        get() =
            key + userId

    /**
     * Sorting a list of attributes orders it from oldest to newest date.
     */
    override fun compareTo(other: Attribute): Int {
        return date.compareTo(other.date)
    }

    companion object {
        const val KEY = "key"
        const val VALUE = "value"
        const val TYPE = "type"
        const val USER_ID = "userId"
        const val DATE = "date"
    }
}
