package ai.meldavex.mobile.framework.exported.controllers

import app.bridge.ConfigListener
import app.bridge.ConfigSource
import app.config.Config
import app.config.ConfigStyle
import parsing.parseToken
import utils.forEachItem

/**
 * Controller for managing configuration and configuration listeners.
 */
class ConfigController(private val configRepository: ConfigSource) {

    internal var config: Config? = null
        private set

    private val listeners = mutableListOf<Listener>()

    init {
        // Each construction replaces the instance get() returns; calling get() before any
        // ConfigController exists throws UninitializedPropertyAccessException.
        instance = this
        configRepository.setConfigListener(object : ConfigListener {
            override fun onLoadingConfig() {
                forEachItem(listeners) { it.onLoadingConfig() }
            }

            override fun onNewConfig(newConfig: Config) {
                // The config is stored before listeners run, so onNewConfig handlers already see
                // it through isConfigLoaded and getConfigurationStyle.
                config = newConfig
                forEachItem(listeners) { it.onNewConfig() }
            }
        })
    }

    companion object {
        private lateinit var instance: ConfigController
        /**
         * Retrieves the singleton ConfigController instance.
         */
        fun get(): ConfigController = instance
    }

    /**
     * Listener to receive callbacks when configuration is loading or new configuration is available.
     */
    interface Listener {
        /**
         * Called when configuration is being loaded.
         */
        fun onLoadingConfig() {
        }

        /**
         * Called when a new configuration has been loaded.
         */
        fun onNewConfig() {
        }
    }

    /**
     * Returns whether a valid configuration is currently loaded.
     */
    fun isConfigLoaded(): Boolean {
        // This stays false until the first onNewConfig callback; onLoadingConfig alone never sets
        // it.
        return config != null
    }

    /**
     * Adds a listener to receive configuration loading events.
     */
    fun addConfigListener(listener: Listener) {
        listeners.add(listener)
    }

    /**
     * Removes a previously added configuration listener.
     */
    fun removeConfigListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * Returns the current style configuration, if available.
     */
    fun getConfigurationStyle(): ConfigStyle? = config?.style

    /**
     * Loads a new configuration.
     */
    suspend fun loadNewConfig(url: String) {
        // Only the parsed value reaches loadConfigFromRequest, while requestNewConfig passes the raw
        // file name to loadConfigFromFile.
        val request = parseToken(url).value
        configRepository.loadConfigFromRequest(request)
    }

    /**
     * Requests a new configuration.
     */
    suspend fun requestNewConfig(fileName: String) {
        configRepository.loadConfigFromFile(fileName)
    }
}
