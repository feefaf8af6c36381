package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

/**
 * Sections are named by their index in the sections list; each inner list is one loading tier.
 */
data class ConfigV4SectionsLoading(
    @SerializedName("default_section")
    val defaultSection: Int,
    @SerializedName("start_loading_order")
    val startLoadingOrder: List<List<Int>>
)
