/*
 * Immutable badge look: background color, font name, font color and font size.
 */
package app.config

data class BadgeStyle(
    val backgroundColor: Int,
    val fontName: String,
    val fontColor: Int,
    val fontSize: Float
) {
    /**
     * Prints under a ConfigBadgeStyle prefix, not the class name.
     */
    override fun toString() = "ConfigBadgeStyle(" +
        "backgroundColor=$backgroundColor, " +
        "fontName=$fontName, " +
        "fontColor=$fontColor, " +
        "fontSize=$fontSize" +
    ")"
}
