package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Sections are named by their index in the sections list; each inner list is one loading tier.
 */
data class ConfigV4SectionsLoading(
    @b_2("default_section")
    val defaultSection: Int,
    @b_2("start_loading_order")
    val startLoadingOrder: List<List<Int>>
)
