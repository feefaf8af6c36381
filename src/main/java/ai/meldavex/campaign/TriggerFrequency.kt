/*
 * Serializable period and limit pair; neither has a default, so decoding needs both.
 */
package ai.meldavex.campaign

import kotlinx.serialization.Serializable

@Serializable
data class TriggerFrequency(
    var period: Int,
    var limit: Int
)
