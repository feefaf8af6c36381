/*
 * Records campaign interactions as Event objects of type CAMPAIGN, each tagged with its campaign
 * id. Every public sender goes through send, which builds the event, runs the kind-specific extras
 * on it and hands it to the inherited saveEventAsync. When the base manager sends a batch, the
 * sendEventsAsync override routes it to the request manager's campaign call. The kind names and
 * keys in the companion are the values written into each event.
 */
package ai.meldavex.event

import android.content.Context

/**
 * The events of campaigns (displayed, action, close, rating, dismissed, error, open): buffered in
 * their own file and posted to /api/campaignEvents, in the same way as the other events.
 */
internal open class CampaignEventManager(context: Context? = null) : EventManager(context = context) {

    override val bufferFileName: String
        get() = BUFFER_FILENAME

    override fun sendEventsAsync(events: List<Event>, callback: (List<Event>?, String?) -> Unit) {
        // With a null requestManager, nothing is sent and callback is never invoked.
        requestManager?.sendCampaignEventsAsync(events, callback)
    }

    fun sendCampaignDisplayed(campaignId: String) = send(DISPLAYED, campaignId)

    fun sendCampaignDismissed(campaignId: String) = send(DISMISSED, campaignId)

    fun sendCampaignActionOpen(campaignId: String) = send(OPEN, campaignId)

    fun sendCampaignError(campaignId: String, message: String) =
        send(ERROR, campaignId) { putInternal(KEY_ERROR, message) }

    /**
     * actionId and index go into the event's internal parameters. For example, actionId "a1" with
     * index 2 gives campaignId, actionId "a1" and index 2.
     */
    fun sendCampaignAction(campaignId: String, actionId: String, index: Int) =
        send(ACTION, campaignId) { putInternal(KEY_ACTION_ID, actionId).putInternal(KEY_INDEX, index) }

    fun sendCampaignActionClose(campaignId: String, index: Int) =
        send(CLOSE, campaignId) { putInternal(KEY_INDEX, index) }

    fun sendCampaignActionRating(campaignId: String, rating: Int, index: Int) =
        send(RATING, campaignId) { putInternal(KEY_RATING, rating).putInternal(KEY_INDEX, index) }

    /**
     * extra runs with the event as its receiver after campaignId is set, so it can add keys; using
     * KEY_CAMPAIGN_ID there would replace the id. The empty default serves Displayed, Dismissed
     * and Open, which carry only the id.
     */
    private fun send(name: String, campaignId: String, extra: Event.() -> Unit = {}) {
        val event = Event(name, EventType.CAMPAIGN).putInternal(KEY_CAMPAIGN_ID, campaignId)
        event.extra()
        saveEventAsync(event)
    }

    /**
     * Names are the event names and keys are the internal parameter keys stored on each event.
     */
    companion object {
        const val BUFFER_FILENAME = "campaign_events_buffer.grow"
        const val DISPLAYED = "Displayed"
        const val DISMISSED = "Dismissed"
        const val OPEN = "Open"
        const val ERROR = "Error"
        const val ACTION = "Action"
        const val CLOSE = "Close"
        const val RATING = "Rating"
        const val KEY_CAMPAIGN_ID = "campaignId"
        const val KEY_ERROR = "error"
        const val KEY_ACTION_ID = "actionId"
        const val KEY_INDEX = "index"
        const val KEY_RATING = "rating"
    }
}
