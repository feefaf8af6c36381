package app.config

import java.util.ArrayList

data class Button2 (
    val stateScript: String,
    val states: List<ButtonState>
) {
    /**
     * Prints as ConfigButton rather than Button2. Each state uses ButtonState.toString.
     */
    override fun toString() = "ConfigButton(stateScript=$stateScript, states=$states)"
}
