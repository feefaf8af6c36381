/*
 * Describes a serializable campaign with a date range, id, type, contents and optional trigger,
 * where the dates use the JSON keys "start" and "end" through DateSerializer.
 */
package ai.meldavex.campaign

import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Campaign(
    @SerialName("start")
    @Serializable(with = DateSerializer::class)
    var startDate: Date,
    @SerialName("end")
    @Serializable(with = DateSerializer::class)
    var endDate: Date,
    var id: String,
    @Serializable(with = CampaignTypeSerializer::class)
    var type: CampaignType,
    var contents: Contents,
    var trigger: Trigger? = null
) {
    /**
     * Recomputed on every read, so it follows later assignments to the mutable trigger; it has no
     * backing field and is therefore left out of serialization.
     */
    val hasTrigger: Boolean
        get() = trigger != null
}
