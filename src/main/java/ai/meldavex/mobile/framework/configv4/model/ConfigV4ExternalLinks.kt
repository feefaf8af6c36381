package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Equality compares the custom list element by element, so order counts.
 */
data class ConfigV4ExternalLinks(
    @b_2("custom")
    val custom: List<ConfigV4ExternalLinksCustom>,
    @b_2("different_domain")
    val differentDomain: ConfigV4PresentationMode,
    @b_2("same_domain")
    val sameDomain: ConfigV4PresentationMode
)
