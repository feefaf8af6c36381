package ai.meldavex.util

import org.json.JSONObject

/** A value the SDK stores in its buffer files: written and read back as JSON, keyed by uniqueKey. */
internal interface Codable {
    fun toJSON(): JSONObject
    fun fromJSON(json: JSONObject)
    val uniqueKey: String
}
