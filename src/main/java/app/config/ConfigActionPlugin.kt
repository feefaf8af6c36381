/*
 * A ConfigAction subtype that names a plugin by id, with optional string data.
 */
package app.config

data class ConfigActionPlugin(val pluginId: String, val data: String?) : ConfigAction()
