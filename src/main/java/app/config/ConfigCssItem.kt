package app.config

import h9.d_2

/**
 * Pairs a selector with its declarations kept as one string, plus a urlPattern.
 */
data class ConfigCssItem(
    val selector: String,
    val properties: String,
    val urlPattern: d_2
)
