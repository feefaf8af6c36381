package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

/**
 * Colours are "#RRGGBB" strings; sizes are in dp and sp.
 */
data class ConfigV4TabBarStyle(
    @SerializedName("background_color")
    val backgroundColor: String,
    @SerializedName("icon_default_tint_color")
    val iconDefaultTintColor: String,
    @SerializedName("icon_selected_tint_color")
    val iconSelectedTintColor: String,
    @SerializedName("icon_size")
    val iconSize: Double,
    @SerializedName("label_default_font_color")
    val labelDefaultFontColor: String,
    @SerializedName("label_default_font_name")
    val labelDefaultFontName: String,
    @SerializedName("label_font_size")
    val labelFontSize: Double,
    @SerializedName("label_selected_font_color")
    val labelSelectedFontColor: String,
    @SerializedName("label_selected_font_name")
    val labelSelectedFontName: String,
    @SerializedName("show_label_text")
    val showLabelText: Boolean,
    @SerializedName("translucent")
    val translucent: Boolean
)
