/*
 * Serializable record of a key_for_detail string, a script and a ValueType; all three must be
 * present when decoding.
 */
package ai.meldavex.build.plugin.tracking.grow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrackingEventDetail(
    @SerialName("key_for_detail") val keyForDetail: String,
    val script: String,
    @SerialName("value_type") val valueType: ValueType
) {
}
