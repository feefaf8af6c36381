/*
 * Header title variant holding an image and a position; toString prints the position through
 * EnumNames.positionName.
 */
package app.config

import app.core.EnumNames

data class TitleImage(
    val image: LocalConfigImage,
    val position: Int
) : ConfigHeaderTitle {
    override fun toString() = "ConfigTitleImage(image=$image, position=${EnumNames.positionName(position)})"
}
