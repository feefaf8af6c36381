/*
 * Represents a toggle action, a ConfigAction subtype that carries one script string.
 */
package app.config

data class ConfigActionToggle(
    val script: String,
) : ConfigAction()
