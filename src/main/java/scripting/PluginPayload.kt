package scripting

/**
 * Data for the plugin with the id pluginId.
 */
class PluginPayload(val pluginId: String, val data: String) : ScriptPayload
