/*
 * Holds four colour strings: default and selected tints for the button and its icon.
 */
package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

/**
 * iconColorPressed is filled from the icon_selected_tint_color key.
 */
data class ConfigV4FloatingButtonStyle(
    @SerializedName("button_default_tint_color")
    val buttonColorDefault: String,
    @SerializedName("button_selected_tint_color")
    val buttonColorSelected: String,
    @SerializedName("icon_default_tint_color")
    val iconColorDefault: String,
    @SerializedName("icon_selected_tint_color")
    val iconColorPressed: String
)
