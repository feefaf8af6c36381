package ai.meldavex.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * Encodes lists of [Codable]s for the buffer files: as a JSON array, or as an object keyed by each
 * item's uniqueKey (a later item with the same key replaces the earlier one).
 */
internal object LocalStorage {

    fun <T : Codable> encodeToJSONArray(list: List<T>): JSONArray =
        JSONArray().apply { list.forEach { put(it.toJSON()) } }

    fun <T : Codable> decodeFromJSONArray(array: JSONArray, type: Class<T>): MutableList<T> {
        val list = mutableListOf<T>()
        for (i in 0 until array.length()) {
            list += decode(array.getJSONObject(i), type)
        }
        return list
    }

    fun <T : Codable> encodeToJSONObject(list: List<T>): JSONObject =
        JSONObject().apply { list.forEach { put(it.uniqueKey, it.toJSON()) } }

    fun <T : Codable> decodeFromJSONObject(json: JSONObject, type: Class<T>): MutableList<T> {
        val list = mutableListOf<T>()
        for (key in json.keys()) {
            list += decode(json.getJSONObject(key), type)
        }
        return list
    }

    private fun <T : Codable> decode(json: JSONObject, type: Class<T>): T =
        type.getDeclaredConstructor().newInstance().apply { fromJSON(json) }
}
