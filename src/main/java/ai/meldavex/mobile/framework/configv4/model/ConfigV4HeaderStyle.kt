package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Colours are "#RRGGBB" strings; sizes and margins are in dp.
 */
data class ConfigV4HeaderStyle(
    @b_2("background_color")
    val backgroundColor: String,
    @b_2("icon_default_tint_color")
    val iconDefaultTintColor: String,
    @b_2("icon_selected_tint_color")
    val iconSelectedTintColor: String,
    @b_2("nav_bar_button_size")
    val navBarButtonSize: Float,
    @b_2("nav_bar_button_margins")
    val navBarButtonMargins: Float,
    @b_2("nav_bar_button_spacing")
    val navBarButtonSpacing: Float,
    @b_2("nav_bar_side_margin")
    val navBarSideMargin: Float,
    @b_2("nav_bar_translucent")
    val navBarTranslucent: Boolean
)
