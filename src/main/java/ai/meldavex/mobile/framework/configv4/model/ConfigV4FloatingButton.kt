/*
 * Bundles a button, its tint style and its screen position into one Gson-read floating button.
 */
package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

data class ConfigV4FloatingButton(
    @SerializedName("button")
    val button: ConfigV4Button,
    @SerializedName("floating_button_style")
    val floatingButtonStyle: ConfigV4FloatingButtonStyle,
    @SerializedName("position")
    val position: ConfigV4FloatingButtonPosition
)
