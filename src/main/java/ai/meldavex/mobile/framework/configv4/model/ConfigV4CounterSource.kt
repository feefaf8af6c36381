package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * A counter script run on the sections listed by index; badges name it by sourceId.
 */
data class ConfigV4CounterSource(
    @b_2("source_id")
    val sourceId: String,
    @b_2("script")
    val script: String,
    @b_2("sections_to_collect_from")
    val sectionsToCollectFrom: List<Int>
)
