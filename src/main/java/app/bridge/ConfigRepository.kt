package app.bridge

import ai.meldavex.mobile.framework.MainScreenPresenter
import app.config.Config
import app.core.ConfigLoader
import app.core.notifyEach
import app.request.ConfigRequest

internal class ConfigRepository : MainScreenController, ResultReceiver {
    private val listeners = ArrayList<ConfigListener>()
    private var config: Config? = null
    /**
     * deliver must run before either requestConfig, or reading this lateinit throws.
     */
    private lateinit var configRequestDelegate: ConfigLoader

    override suspend fun requestConfig(token: ConfigRequest): Config {
        // notify listeners that loading has started
        listeners.notifyEach { listener -> listener.onLoadingConfig() }

        // If loading throws, listeners have seen onLoadingConfig but no onNewConfig, and the
        // cached config stays as it was.
        val config = configRequestDelegate.loadConfigFromRequest(token)
        // Cached so that listeners attached later receive the latest config at once.
        this.config = config

        // broadcast to view models
        listeners.notifyEach { listener -> listener.onNewConfig(config) }

        return config
    }

    override suspend fun requestConfig(token: String): Config {
        // notify listeners that loading has started
        listeners.notifyEach { listener -> listener.onLoadingConfig() }

        val config = configRequestDelegate.loadConfig(token)
        this.config = config

        // broadcast to view models
        listeners.notifyEach { listener -> listener.onNewConfig(config) }

        return config
    }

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

    override fun detach(listener: MainScreenPresenter.ConfigLoadListener) {
        listeners.remove(listener)
    }

    override fun deliver(configRequestDelegate: ConfigLoader) {
        this.configRequestDelegate = configRequestDelegate
    }
}
