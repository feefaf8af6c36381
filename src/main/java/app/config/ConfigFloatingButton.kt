/*
 * Describes a floating button that is placed at BOTTOM_RIGHT unless another FeaturePosition is
 * given.
 */
package app.config

data class ConfigFloatingButton(
    val button: ConfigButton,
    val position: FeaturePosition = FeaturePosition.BOTTOM_RIGHT,
    val defaultColor: Int,
    val selectedColor: Int
)
