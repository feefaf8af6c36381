package app.bridge

/** Hands a plugin-defined button action (its name and data) to the plugin that owns it. */
fun interface ActionHandler {
    fun handle(name: String, payload: String?)
}
