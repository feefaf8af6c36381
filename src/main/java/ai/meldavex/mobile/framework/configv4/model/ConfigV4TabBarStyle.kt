package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Colours are "#RRGGBB" strings; sizes are in dp and sp.
 */
data class ConfigV4TabBarStyle(
    @b_2("background_color")
    val backgroundColor: String,
    @b_2("icon_default_tint_color")
    val iconDefaultTintColor: String,
    @b_2("icon_selected_tint_color")
    val iconSelectedTintColor: String,
    @b_2("icon_size")
    val iconSize: Double,
    @b_2("label_default_font_color")
    val labelDefaultFontColor: String,
    @b_2("label_default_font_name")
    val labelDefaultFontName: String,
    @b_2("label_font_size")
    val labelFontSize: Double,
    @b_2("label_selected_font_color")
    val labelSelectedFontColor: String,
    @b_2("label_selected_font_name")
    val labelSelectedFontName: String,
    @b_2("show_label_text")
    val showLabelText: Boolean,
    @b_2("translucent")
    val translucent: Boolean
)
