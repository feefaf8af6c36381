package config

/**
 * What an element does: the standard or alternate built-in action, a script, or a plugin call.
 */
sealed interface ActionConfig

object StandardActionConfig : ActionConfig

object AlternateActionConfig : ActionConfig

class ScriptActionConfig(val script: String) : ActionConfig

class PluginActionConfig(val pluginId: String, val data: String) : ActionConfig
