/*
 * Holds a list of regex-based custom rules, plus one presentation mode each for same-domain and
 * different-domain links.
 */
package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

data class ConfigV4ExternalLinks(
    @SerializedName("custom")
    val custom: List<ConfigV4ExternalLinksCustom>,
    @SerializedName("different_domain")
    val differentDomain: ConfigV4PresentationMode,
    @SerializedName("same_domain")
    val sameDomain: ConfigV4PresentationMode
)
