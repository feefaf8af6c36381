/*
 * Downloads the asset bundle for one campaign message from the inapp host, with screen density and
 * language in the query, and forwards the downloaded file and any error text to the completion
 * callback.
 */
package ai.meldavex.network

import java.io.File

internal class CampaignAssetsRequest(
    val messageId: String,
    domain: String,
    protocol: String,
    private val screenDensity: Int,
    private val language: String,
    skipPrefix: Boolean = false,
    private val completion: (File?, String?) -> Unit
) : Request(Method.GET, "/api/campaign/$messageId", Type.DOWNLOAD, if (skipPrefix) domain else "inapp.$domain", protocol) {

    override val queryString: String
        get() = "?dpi=$screenDensity&lang=$language&version=2"

    override fun notifyResult() {
        completion(response?.file, errorDescription)
    }
}
