package ai.meldavex.build.plugin.nativemenu

import android.graphics.Typeface
import android.graphics.drawable.Drawable

// Styling for the rows of a menu shown as a list
data class ListMenuItemsStyle(
    val itemBackgroundDefault: Int,
    val itemBackgroundSelected: Int,
    val itemFontColorDefault: Int,
    val itemFontColorSelected: Int,
    val itemIconColorDefault: Int,
    val itemIconColorSelected: Int,
    val itemFontDefault: Typeface,
    val itemFontSelected: Typeface,
    val itemFontSize: Float,
    val itemIconSize: Int,
    val chevronDrawable: Drawable?
)
