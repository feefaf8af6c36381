package ai.meldavex.mobile.framework.exported.controllers

import app.bridge.ViewHost

/**
 * Controller that wires the [ViewHost] to a configurable [NativeViewProvider].
 */
class NativeViewController(repository: ViewHost) {

    init {
        instance = this
        // The lambda reads provider on every call, so a provider set after construction still
        // applies. With no provider set, the host gets null.
        repository.addListener { identifier, parameters ->
            provider?.getView(identifier, parameters)
        }
    }

    /**
     * Configures the provider used to construct native views.
     */
    fun setNativeViewProvider(provider: NativeViewProvider) {
        this.provider = provider
    }

    private var provider: NativeViewProvider? = null

    companion object {
        private lateinit var instance: NativeViewController

        /**
         * Retrieves the singleton instance of [NativeViewController].
         */
        fun get(): NativeViewController = instance
    }
}
