package app.config

import kotlin.text.Regex as d_2

/**
 * Pairs a selector with its declarations kept as one string, plus a urlPattern.
 */
data class ConfigCssItem(
    val selector: String,
    val properties: String,
    val urlPattern: d_2
)
