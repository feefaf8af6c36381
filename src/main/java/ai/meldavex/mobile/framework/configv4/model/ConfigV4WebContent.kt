/*
 * Models the web_content block of a section as three lists (elements to remove, CSS rules and
 * scripts), and each entry carries its own optional urlRegexp that limits the pages it applies to.
 */
package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

/**
 * What is changed on the section's pages. A null urlRegexp applies an entry to every page.
 */
data class ConfigV4WebContent(
    @SerializedName("selectors_to_remove")
    val selectorsToRemove: List<ConfigV4SelectorToRemove>,
    @SerializedName("css")
    val css: List<ConfigV4Css>,
    @SerializedName("scripts")
    val scripts: List<ConfigV4Script>
)

/**
 * Only selectorToRemove has a non-null type; the sub-selector, inner HTML and url fields may be
 * absent from the JSON.
 */
data class ConfigV4SelectorToRemove(
    @SerializedName("selector_to_remove")
    val selectorToRemove: String,
    @SerializedName("sub_selector_to_check")
    val subSelectorToCheck: String?,
    @SerializedName("inner_html_to_check")
    val innerHTMLToCheck: String?,
    @SerializedName("url_regexp")
    val urlRegexp: String?
)

/**
 * properties is kept as one string, exactly as the config gives it.
 */
data class ConfigV4Css(
    @SerializedName("selector")
    val selector: String,
    @SerializedName("properties")
    val properties: String,
    @SerializedName("url_regexp")
    val urlRegexp: String?
)

/**
 * When the script runs is set by execution, a ConfigV4Execution.
 */
data class ConfigV4Script(
    @SerializedName("script")
    val script: String,
    @SerializedName("execution")
    val execution: ConfigV4Execution,
    @SerializedName("url_regexp")
    val urlRegexp: String?
)
