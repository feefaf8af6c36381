/*
 * Header title variant holding a color, a font and an Int position.
 */
package app.config

import app.core.EnumNames

data class TitleSectionName(
    val color: Int,
    val fontName: String,
    val fontSize: Float,
    val position: Int
) : ConfigHeaderTitle {
    override fun toString() = "ConfigTitleSectionName(" +
        "color=$color, " +
        "fontName=$fontName, " +
        "fontSize=$fontSize, " +
        "position=${EnumNames.positionName(position)}" +
    ")"
}
