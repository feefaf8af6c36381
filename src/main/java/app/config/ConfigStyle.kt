/*
 * Groups colours, sizes and flags for the tab bar badge, the navigation bar and the side menu.
 */
package app.config

/**
 * Every field has a default, so any subset can be given. The colours share one hex string default,
 * and navBarButtonColor is the only one that may be null. Sizes default to 0f, except
 * navBarButtonWidth and navBarButtonHeight, which default to 32f, and navBarTranslucent defaults
 * to true.
 */
data class ConfigStyle(
    val tabBarBadgeColor: String = "#FF0013",
    val navBarBackgroundColor: String = "#FF0013",
    val navBarTitleColor: String = "#FF0013",
    val navBarButtonColor: String? = "#FF0013",
    val navBarTranslucent: Boolean = true,
    val navBarTitleImageWidth: Float = 0f,
    val navBarTitleImageHeight: Float = 0f,
    val navBarSideMargin: Float = 0f,
    val navBarButtonWidth: Float = 32f,
    val navBarButtonHeight: Float = 32f,
    val navBarButtonMargins: Float = 0f,
    val navBarButtonSpacing: Float = 0f,
    val navBarCartButtonTextColor: String = "#FF0013",
    val navBarCartButtonFontSize: Float = 0f,
    val navBarCartButtonTextTopOffset: Float = 0f,
    val navBarTitleFontSize: Float = 0f,
    val sideMenuItemTextColor: String = "#FF0013",
    val sideMenuItemFontSize: Float = 0f,
    val sideMenuDividerColor: String = "#FF0013",
    val sideMenuBackgroundColor: String = "#FF0013",
)
