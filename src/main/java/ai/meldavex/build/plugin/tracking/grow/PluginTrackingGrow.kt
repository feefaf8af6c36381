package ai.meldavex.build.plugin.tracking.grow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The tracking_grow config: the user id script and the page-view and click events. Each part may
 * be absent.
 */
@Serializable
data class PluginTrackingGrow(
    @SerialName("user_id")
    val userID: TrackingUserID? = null,
    @SerialName("page_view_events")
    val pageViewEvents: List<TrackingPageViewEvent> = emptyList(),
    @SerialName("upon_click_events")
    val uponClickEvents: List<TrackingUponClickEvent> = emptyList(),
)
