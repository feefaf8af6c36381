package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

/**
 * Colours are "#RRGGBB" strings; sizes and margins are in dp.
 */
data class ConfigV4HeaderStyle(
    @SerializedName("background_color")
    val backgroundColor: String,
    @SerializedName("icon_default_tint_color")
    val iconDefaultTintColor: String,
    @SerializedName("icon_selected_tint_color")
    val iconSelectedTintColor: String,
    @SerializedName("nav_bar_button_size")
    val navBarButtonSize: Float,
    @SerializedName("nav_bar_button_margins")
    val navBarButtonMargins: Float,
    @SerializedName("nav_bar_button_spacing")
    val navBarButtonSpacing: Float,
    @SerializedName("nav_bar_side_margin")
    val navBarSideMargin: Float,
    @SerializedName("nav_bar_translucent")
    val navBarTranslucent: Boolean
)
