package app.config

data class ConfigButton (
    val stateScript: String,
    val states: List<ButtonState>
)
