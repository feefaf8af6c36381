/*
 * Batches events into one POST body, bounded by maxSize in UTF-8 bytes, and reports the batch
 * through the completion callback. Callers fill it with add until it refuses, send it, then call
 * notifyResult; isValid stays false while the batch is empty. Subclasses may replace path to
 * target another endpoint.
 */
package ai.meldavex.network

import ai.meldavex.event.Event
import org.json.JSONArray
import org.json.JSONObject

internal open class EventRequest(
    domain: String,
    protocol: String,
    skipPrefix: Boolean = false,
    private val maxSize: Int = 50 * 1024, // 50 KB
    private val completion: (List<Event>?, String?) -> Unit
) : Request(Method.POST, ENDPOINT, Type.PROTOCOL, if (skipPrefix) domain else "valet-data.$domain", protocol) {

    private val events = mutableListOf<Event>()

    fun add(event: Event): Boolean {
        val size = event.toJSON().toString().toByteArray().size
        if (this.size + size > maxSize) {
            return false
        }
        this.size += size
        events += event
        return true
    }

    override val isValid: Boolean
        get() = events.isNotEmpty()

    override val body: JSONObject
        get() = JSONObject().apply {
            put("events", JSONArray().apply {
                events.forEach { put(it.toJSON()) }
            })
        }

    /**
     * On failure the callback gets an empty list, not null, alongside the error text.
     */
    override fun notifyResult() {
        val error = errorDescription
        if (error != null) {
            completion(emptyList(), error)
            return
        }
        completion(events, null)
    }

    companion object {
        private const val ENDPOINT = "/api/events"
    }
}
