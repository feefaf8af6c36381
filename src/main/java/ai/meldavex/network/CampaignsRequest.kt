/*
 * Fetches the campaign list from the inapp host for a given screen density and language and
 * decodes it for the completion callback. A status error, a missing body or an unparseable
 * top-level array each yield a null list with a message, while single bad entries are logged and
 * dropped so the rest still arrive.
 */
package ai.meldavex.network

import ai.meldavex.campaign.Campaign
import ai.meldavex.util.Logger
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.json.JSONArray

internal class CampaignsRequest(
    domain: String,
    protocol: String,
    private val screenDensity: Int,
    private val language: String,
    skipPrefix: Boolean = false,
    private val completion: (List<Campaign>?, String?) -> Unit,
    private val logger: Logger? = null,
) : Request(Method.GET, "/api/campaigns", Type.PROTOCOL, if (skipPrefix) domain else "inapp.$domain", protocol) {

    override val queryString: String
        get() = "?dpi=$screenDensity&lang=$language&version=2"

    override fun notifyResult() {
        val error = errorDescription
        if (error != null) {
            completion(null, error)
            return
        }

        val data = response?.content
        if (data == null) {
            completion(null, "can't find campaign list in server response")
            return
        }

        // Entries decode one by one: three entries with one malformed give a two-item list and a
        // null error, and an empty array gives an empty list.
        try {
            val array = JSONArray(data)
            val list = mutableListOf<Campaign>()
            for (i in 0 until array.length()) {
                try {
                    list += Json.decodeFromString<Campaign>(array.getString(i))
                } catch (t: Throwable) {
                    logger?.e("Campaign #$i is invalid", t)
                    // invalid campaign, ignore and continue
                }
            }
            completion(list, null)
        } catch (e: Exception) {
            // invalid payload
            completion(null, "unable to parse server response, ${e.message}")
        }
    }
}
