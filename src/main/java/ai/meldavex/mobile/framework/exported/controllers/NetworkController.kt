package ai.meldavex.mobile.framework.exported.controllers

import app.bridge.NetworkMonitor
import utils.forEachItem

/**
 * Entry point for observing network connectivity state changes.
 */
class NetworkController(private val networkRepo: NetworkMonitor) {
    /**
     * Initializers and init blocks run in textual order, so this list is assigned before init
     * registers the monitor listener, which the monitor may call at once.
     */
    private val listeners = mutableListOf<NetworkStatusListener>()

    init {
        // A later construction replaces the instance get() returns, and get() throws before any
        // instance exists.
        instance = this
        networkRepo.setListener(object : NetworkMonitor.NetworkStatusListener {
            override fun onStatusChanged(status: NetworkMonitor.NetworkStatus) {
                forEachItem(listeners) { it.onStatusChanged(status.toExported()) }
            }
        })
        networkRepo.forceCheck()
    }

    /**
     * Exported types for the [NetworkController].
     */
    enum class NetworkStatus {
        /**
         * Network status is unknown.
         */
        UNKNOWN,
        /**
         * No network connection.
         */
        NO_CONNECTION,
        /**
         * Network connection is available.
         */
        CONNECTED
    }

    /**
     * Registers a listener that will be notified of network changes.
     */
    fun addListener(listener: NetworkStatusListener) {
        listeners.add(listener)
    }

    /**
     * Returns the latest known network connection status.
     */
    fun getConnectionState(): NetworkStatus = networkRepo.getStatus().toExported()

    /**
     * Removes a listener from receiving network status updates.
     */
    fun removeListener(listener: NetworkStatusListener) {
        listeners.remove(listener)
    }

    companion object {
        private lateinit var instance: NetworkController
        /**
         * Retrieves the singleton instance of the [NetworkController].
         */
        fun get(): NetworkController = instance
    }

    interface NetworkStatusListener {
        /**
         * Called whenever the network connection status changes.
         */
        fun onStatusChanged(status: NetworkStatus)
    }

    /**
     * This when has no else branch, so any new monitor status fails compilation here until it is
     * mapped to an exported value.
     */
    private fun NetworkMonitor.NetworkStatus.toExported(): NetworkStatus {
        return when (this) {
            NetworkMonitor.NetworkStatus.UNKNOWN -> NetworkStatus.UNKNOWN
            NetworkMonitor.NetworkStatus.NO_CONNECTION -> NetworkStatus.NO_CONNECTION
            NetworkMonitor.NetworkStatus.CONNECTED -> NetworkStatus.CONNECTED
        }
    }
}
