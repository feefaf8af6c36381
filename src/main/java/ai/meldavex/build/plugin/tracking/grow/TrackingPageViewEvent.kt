/*
 * Serializable page-view tracking event with required conditions, optional details that default to
 * null, and a tag read from tag_name.
 */
package ai.meldavex.build.plugin.tracking.grow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Suppress("VariableNaming", "PropertyName")
data class TrackingPageViewEvent(
    val conditions: TrackingEventConditions,
    val details: List<TrackingEventDetail>? = null,
    @SerialName("tag_name")
    val tagName: String
)
