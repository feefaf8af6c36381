/*
 * Immutable button state: icon, optional badge, action and two colors.
 */
package app.config

data class ButtonState(
    val id: String,
    val icon: LocalConfigImage,
    val badge: Badge?,
    val action: ConfigAction,
    val defaultColor: Int,
    val pressedColor: Int
) {
    override fun toString() = "ConfigButtonState(" +
        "id=$id, " +
        "icon=$icon, " +
        "badge=$badge, " +
        "action=$action, " +
        "defaultColor=$defaultColor, " +
        "pressedColor=$pressedColor" +
    ")"
}
