package app.config

/**
 * Because position has a default ahead of the required colors, omitting it needs named arguments.
 */
data class ConfigFloatingButton(
    val button: Button2,
    val position: FloatingButtonPosition = FloatingButtonPosition.BottomRight,
    val defaultColor: Int,
    val selectedColor: Int
)
