/*
 * Batches attributes into one POST to the valet-data host, or to the bare domain when skipPrefix
 * is set. Callers add until add refuses, send, then call notifyResult, which returns the batch on
 * success or an empty list with the error text.
 */
package ai.meldavex.network

import ai.meldavex.attribute.Attribute
import org.json.JSONArray
import org.json.JSONObject

internal class AttributeRequest(
    domain: String,
    protocol: String,
    skipPrefix: Boolean = false,
    private val maxSize: Int = 50 * 1024, // 50 KB
    private val completion: (List<Attribute>?, String?) -> Unit
) : Request(Method.POST, ENDPOINT, Type.PROTOCOL, if (skipPrefix) domain else "valet-data.$domain", protocol) {
    private val attributes = mutableListOf<Attribute>()

    /**
     * Byte counts are summed in the inherited size field; with 51000 of 51200 used, a 300-byte
     * attribute is refused and left out.
     */
    fun add(attr: Attribute): Boolean {
        val size = attr.toJSON().toString().toByteArray().size
        if (this.size + size > maxSize) {
            return false
        }
        this.size += size
        attributes += attr
        return true
    }

    override val isValid: Boolean
        get() = attributes.isNotEmpty()

    override val body: JSONObject
        get() = JSONObject().apply {
            put("attributes", JSONArray().apply {
                attributes.forEach { put(it.toJSON()) }
            })
        }

    override fun notifyResult() {
        val error = errorDescription
        if (error != null) {
            completion(emptyList(), error)
            return
        }
        completion(attributes, null)
    }

    companion object {
        private const val ENDPOINT = "/api/attributes"
    }
}
