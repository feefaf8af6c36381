package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * What is changed on the section's pages. A null urlRegexp applies an entry to every page.
 */
data class ConfigV4WebContent(
    @b_2("selectors_to_remove")
    val selectorsToRemove: List<ConfigV4SelectorToRemove>,
    @b_2("css")
    val css: List<ConfigV4Css>,
    @b_2("scripts")
    val scripts: List<ConfigV4Script>
)

data class ConfigV4SelectorToRemove(
    @b_2("selector_to_remove")
    val selectorToRemove: String,
    @b_2("sub_selector_to_check")
    val subSelectorToCheck: String?,
    @b_2("inner_html_to_check")
    val innerHTMLToCheck: String?,
    @b_2("url_regexp")
    val urlRegexp: String?
)

data class ConfigV4Css(
    @b_2("selector")
    val selector: String,
    @b_2("properties")
    val properties: String,
    @b_2("url_regexp")
    val urlRegexp: String?
)

data class ConfigV4Script(
    @b_2("script")
    val script: String,
    @b_2("execution")
    val execution: ConfigV4Execution,
    @b_2("url_regexp")
    val urlRegexp: String?
)
