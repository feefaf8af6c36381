/*
 * Describes a selector to remove, together with a sub-selector, inner HTML and a URL pattern to
 * match.
 */
package app.config

data class ConfigSelectorToRemove(
    val selectorToRemove: String,
    val subSelectorToCheck: String,
    val innerHtmlToCheck: String,
    val urlPattern: Regex,
)
