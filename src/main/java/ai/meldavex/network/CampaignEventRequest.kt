/*
 * Sends batched events just like EventRequest but to a separate path; the override takes effect
 * because Request.url reads path on every access.
 */
package ai.meldavex.network

import ai.meldavex.event.Event

internal class CampaignEventRequest(
    domain: String,
    protocol: String,
    skipPrefix: Boolean = false,
    maxSize: Int = 50 * 1024, // 50 KB
    completion: (List<Event>?, String?) -> Unit
) : EventRequest(domain, protocol, skipPrefix, maxSize, completion) {
    override val path: String = "/api/campaignEvents"
}
