/*
 * Posts to the configuration path on the unprefixed domain and hands back the body parsed as a
 * JSONObject, when present, with any error text.
 */
package ai.meldavex.network

import org.json.JSONObject

internal class ConfigurationRequest(
        domain: String,
        protocol: String,
        private val completion: (JSONObject?, String?) -> Unit
) : Request(Method.POST, "/api/configuration", Type.PROTOCOL, domain, protocol) {

    override fun notifyResult() {
        completion(response?.content?.let { JSONObject(it) }, errorDescription)
    }
}
