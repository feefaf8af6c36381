package scripting

/**
 * The work an action hands on: a script run in the page (InlineScriptPayload) or data for a plugin
 * (PluginPayload).
 */
interface ScriptPayload
