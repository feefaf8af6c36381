/*
 * Holds header colours as Ints, nav bar button sizing and spacing as Floats, and a translucency
 * flag.
 */
package app.config

data class ConfigHeaderStyle(
    val backgroundColor: Int,
    val iconDefaultTintColor: Int,
    val iconSelectedTintColor: Int,
    val navBarButtonSize: Float,
    val navBarButtonMargins: Float,
    val navBarButtonSpacing: Float,
    val navBarSideMargin: Float,
    val navBarTranslucent: Boolean
)
