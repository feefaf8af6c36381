/*
 * Loads a Config from a file or a request through ConfigManager and, as CredsIdDelegate, serves a
 * creds id that starts as the constructor value and is overwritten by each load.
 */
package app.core

import ai.meldavex.mobile.framework.exported.delegates.CredsIdDelegate
import app.config.Config
import app.config.mapper.ConfigManager
import app.request.ConfigRequest

class ConfigLoader(
    private val configManager: ConfigManager,
    packageName: String,
    credsId: String
) : CredsIdDelegate {
    private var credsId: String = credsId

    override fun getCredsId(): String = credsId

    suspend fun loadConfig(fileName: String): Config {
        val config = configManager.loadFromFile(fileName)
        // The id is taken from the file name: "config42.json" gives "42".
        credsId = fileName.replace("config", "").replace(".json", "")
        return config
    }

    suspend fun loadConfigFromRequest(configRequest: ConfigRequest): Config {
        val config = configManager.loadFromRequest(configRequest)
        credsId = ""
        return config
    }
}
