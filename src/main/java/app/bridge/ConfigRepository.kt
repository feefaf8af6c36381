package app.bridge

import app.config.Config
import app.core.ConfigLoader
import app.core.notifyEach
import app.request.ConfigRequest
import timber.log.Timber

internal class ConfigRepository : MainScreenController, ResultReceiver {
    private val listeners = ArrayList<ConfigListener>()
    private var config: Config? = null
    /**
     * deliver must run before either requestConfig, or reading this lateinit throws.
     */
    private lateinit var configRequestDelegate: ConfigLoader

    override suspend fun refreshSession(token: ConfigRequest): Config {
        // notify listeners that loading has started
        listeners.notifyEach { listener -> listener.onLoadingConfig() }

        // If loading throws, listeners have seen onLoadingConfig but no onNewConfig, and the
        // cached config stays as it was.
        val config = configRequestDelegate.loadConfigFromRequest(token)
        // Cached so that listeners attached later receive the latest config at once.
        this.config = config

        // broadcast to view models
        listeners.notifyEach { listener -> listener.onNewConfig(config) }

        return pullIfAsked(config, token.url)
    }

    override suspend fun signInWithToken(token: String): Config {
        // notify listeners that loading has started
        listeners.notifyEach { listener -> listener.onLoadingConfig() }

        val config = configRequestDelegate.loadConfig(token)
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
            configRequestDelegate.loadConfigFromRequest(ConfigRequest(url))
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

    override fun deliver(configRequestDelegate: ConfigLoader) {
        this.configRequestDelegate = configRequestDelegate
    }
}
