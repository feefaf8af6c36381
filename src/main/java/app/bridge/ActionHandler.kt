package app.bridge

/** Hands a plugin-defined button action (its plugin id and data) to the plugin that owns it. */
fun interface ActionHandler {
    fun handle(pluginId: String, payload: String?)
}
