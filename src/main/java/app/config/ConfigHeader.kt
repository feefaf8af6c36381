/*
 * Groups a header's title, its left and right button lists, and its style.
 */
package app.config

data class ConfigHeader(
    val title: ConfigHeaderTitle,
    val leftButtons: List<ConfigButton>,
    val rightButtons: List<ConfigButton>,
    val style: ConfigHeaderStyle
)
