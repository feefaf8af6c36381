package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Property names differ from their annotated strings, so renaming a property leaves its string
 * unchanged.
 */
data class ConfigV4FloatingButtonStyle(
    @b_2("button_default_tint_color")
    val buttonColorDefault: String,
    @b_2("button_selected_tint_color")
    val buttonColorSelected: String,
    @b_2("icon_default_tint_color")
    val iconColorDefault: String,
    @b_2("icon_selected_tint_color")
    val iconColorPressed: String
)
