package ai.meldavex.build.plugin.tracking.grow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Click trigger: conditions may be absent, but selector and tag_name are required.
 */
@Serializable
@Suppress("VariableNaming", "PropertyName")
data class TrackingUponClickEvent(
    // @TrackingEventConditions
    val conditions: TrackingEventConditions? = null,
    // @TrackingEventDetail
    val details: List<TrackingEventDetail>? = null,
    // Selector to match on click
    val selector: String,
    // Required tag to include in tracking
    @SerialName("tag_name")
    val tagName: String
)
