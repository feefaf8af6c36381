/*
 * Serializable holder of an optional list of section numbers and an optional string read from
 * url_regexp, both defaulting to null.
 */
package ai.meldavex.build.plugin.tracking.grow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrackingEventConditions(
    val sections: List<Long>? = null,
    @SerialName("url_regexp") val urlRegexp: String? = null
) {
}
