package app.config

/**
 * Both button lists may be empty, leaving a header with only its title.
 */
data class ConfigHeader(
    val title: ConfigHeaderTitle,
    val leftButtons: ArrayList<Button2>,
    val rightButtons: ArrayList<Button2>,
    val style: ConfigHeaderStyle
)
