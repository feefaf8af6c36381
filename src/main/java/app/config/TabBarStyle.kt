/*
 * Immutable tab bar styling: background color, icon tints and size, label fonts and colors for
 * default and selected tabs, and flags for label text and translucency.
 */
package app.config

data class TabBarStyle(
    val backgroundColor: Int,
    val iconDefaultTintColor: Int,
    val iconSelectedTintColor: Int,
    val iconSize: Double,
    val labelDefaultFontColor: Int,
    val labelDefaultFontName: String,
    val labelFontSize: Double,
    val labelSelectedFontColor: Int,
    val labelSelectedFontName: String,
    val showLabelText: Boolean,
    val translucent: Boolean
) {
    /**
     * Prints every field under a ConfigTabBarStyle prefix.
     */
    override fun toString() = "ConfigTabBarStyle(" +
        "backgroundColor=$backgroundColor, " +
        "iconDefaultTintColor=$iconDefaultTintColor, " +
        "iconSelectedTintColor=$iconSelectedTintColor, " +
        "iconSize=$iconSize, " +
        "labelDefaultFontColor=$labelDefaultFontColor, " +
        "labelDefaultFontName=$labelDefaultFontName, " +
        "labelFontSize=$labelFontSize, " +
        "labelSelectedFontColor=$labelSelectedFontColor, " +
        "labelSelectedFontName=$labelSelectedFontName, " +
        "showLabelText=$showLabelText, " +
        "translucent=$translucent" +
    ")"
}
