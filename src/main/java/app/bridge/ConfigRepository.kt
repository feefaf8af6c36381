package app.bridge

import app.config.Config
import app.core.ConfigLoader
import app.core.notifyEach
import app.request.ConfigRequest
import timber.log.Timber

internal class ConfigRepository : ConfigSource, ConfigLoaderReceiver {
    private val listeners = ArrayList<ConfigListener>()
    private var config: Config? = null
    /**
     * deliver must run before either load, or reading this lateinit throws.
     */
    private lateinit var configLoader: ConfigLoader

    override suspend fun loadConfigFromRequest(request: ConfigRequest): Config {
        // notify listeners that loading has started
        listeners.notifyEach { listener -> listener.onLoadingConfig() }

        // If loading throws, listeners have seen onLoadingConfig but no onNewConfig, and the
        // cached config stays as it was.
        val config = configLoader.loadConfigFromRequest(request)
        // Cached so that listeners attached later receive the latest config at once.
        this.config = config

        // broadcast to view models
        listeners.notifyEach { listener -> listener.onNewConfig(config) }

        return pullIfAsked(config, request.url)
    }

    override suspend fun loadConfigFromFile(fileName: String): Config {
        // notify listeners that loading has started
        listeners.notifyEach { listener -> listener.onLoadingConfig() }

        val config = configLoader.loadConfig(fileName)
        this.config = config

        // broadcast to view models
        listeners.notifyEach { listener -> listener.onNewConfig(config) }

        return pullIfAsked(config, null)
    }

    /**
     * A config that asks for auto pulling is followed, once, by the config at its configFileUrl
     * (unless it was loaded from there). When that one can't be loaded, the delivered config stays.
     */
    private suspend fun pullIfAsked(config: Config, loadedFrom: String?): Config {
        val url = config.configFileUrl
        if (!config.shouldAutoPullConfig || url.isBlank() || url == loadedFrom) return config
        val pulled = try {
            configLoader.loadConfigFromRequest(ConfigRequest(url))
        } catch (e: Exception) {
            Timber.w(e, "Auto pull of the config at %s failed", url)
            return config
        }
        this.config = pulled
        listeners.notifyEach { listener -> listener.onNewConfig(pulled) }
        return pulled
    }

    override fun setConfigListener(listener: ConfigListener) = attach(listener)

    override fun attach(listener: ConfigListener) {
        listeners += listener
        config?.let {
            listener.onNewConfig(it)
        }
    }

    /**
     * Only the cache is cleared; attached listeners stay registered.
     */
    override fun release() {
        config = null
    }

    fun detach(listener: ConfigListener) {
        listeners.remove(listener)
    }

    /**
     * Delivers a config that was made elsewhere (the presenter's setConfig) as a loaded one.
     */
    fun deliverConfig(config: Config) {
        listeners.notifyEach { listener -> listener.onLoadingConfig() }
        this.config = config
        listeners.notifyEach { listener -> listener.onNewConfig(config) }
    }

    override fun deliver(configLoader: ConfigLoader) {
        this.configLoader = configLoader
    }
}
