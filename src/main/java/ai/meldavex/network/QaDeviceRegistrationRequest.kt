/*
 * Registers a QA device by name, with optional model and token, on the unprefixed domain; the
 * completion receives the raw status code, null when nothing came back, plus the error text.
 */
package ai.meldavex.network

import org.json.JSONObject

internal class QaDeviceRegistrationRequest(
    domain: String,
    protocol: String,
    private val name: String,
    private val model: String? = null,
    private val token: String? = null,
    private val completion: (Int?, String?) -> Unit
) : Request(Method.POST, "/api/registerQaDevice", Type.PROTOCOL, domain, protocol) {

    override val body: JSONObject
        get() = JSONObject().apply {
            put("name", name)
            model?.let { put("model", it) }
            token?.let { put("token", it) }
        }

    override fun notifyResult() {
        completion(response?.code, errorDescription)
    }
}
