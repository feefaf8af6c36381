/*
 * Pairs a CSS selector and its properties with a URL-pattern regex.
 */
package app.config

data class ConfigCssItem(
    val selector: String,
    val properties: String,
    val urlPattern: Regex
)
