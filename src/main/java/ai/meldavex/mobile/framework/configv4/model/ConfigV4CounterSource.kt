package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

/**
 * A counter script run on the sections listed by index; badges name it by sourceId.
 */
data class ConfigV4CounterSource(
    @SerializedName("source_id")
    val sourceId: String,
    @SerializedName("script")
    val script: String,
    @SerializedName("sections_to_collect_from")
    val sectionsToCollectFrom: List<Int>
)
