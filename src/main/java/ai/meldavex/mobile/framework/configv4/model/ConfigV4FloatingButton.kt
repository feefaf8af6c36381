package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Groups a button with its tint style and position; all three are required.
 */
data class ConfigV4FloatingButton(
    @b_2("button")
    val button: ConfigV4Button,
    @b_2("floating_button_style")
    val floatingButtonStyle: ConfigV4FloatingButtonStyle,
    @b_2("position")
    val position: ConfigV4FloatingButtonPosition
)
