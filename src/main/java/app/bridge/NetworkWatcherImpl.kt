/*
 * Tracks whether any Wi-Fi or cellular network is up and reports changes. start registers a fresh
 * NetworkStateCallback and launches a coroutine on the main dispatcher that forwards each distinct
 * state from that callback's flow to the caller. A later start first cancels the old coroutine and
 * unregisters the old callback. The shared connected flag is seeded at construction, updated by
 * the callbacks and returned by isConnected.
 */
package app.bridge

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import logging.Logger
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Class for observing network changes.
 */
internal class NetworkWatcherImpl(context: Context) : NetworkWatcher {
    /**
     * Null when the service lookup gives no ConnectivityManager; every use below tolerates null,
     * and hasActiveNetwork then answers false.
     */
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    private var networkCallback: NetworkStateCallback? = null

    private var watchJob: Job? = null
    private val connected = AtomicBoolean(false)

    @OptIn(DelicateCoroutinesApi::class)
    override fun start(callback: (Boolean) -> Unit) {
        // Cancelling the previous collector and unregistering the previous callback first leaves
        // one registered callback and one collector after each start.
        watchJob?.cancel()
        networkCallback?.let {
            connectivityManager?.unregisterNetworkCallback(it)
        }
        val newNetworkCallback = NetworkStateCallback()
        networkCallback = newNetworkCallback
        // forward every distinct connectivity state to the callback
        watchJob = GlobalScope.launch(Dispatchers.Main) {
            newNetworkCallback.connectedFlow.collect { connected ->
                callback(connected)
            }
        }
    }

    override fun isConnected(): Boolean = connected.get()

    init {
        // Seeded from a snapshot so isConnected can answer before any callback fires.
        connected.set(hasActiveNetwork())
    }

    inner class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
        private val networks = HashSet<Network>()
        /**
         * Starts as null, and filterNotNull hides that unset state. distinctUntilChanged then
         * drops repeats, so true, true, false reaches the collector as true, false.
         */
        private val stateFlow = MutableStateFlow<Boolean?>(null)
        val connectedFlow: Flow<Boolean> = stateFlow.asStateFlow().filterNotNull().distinctUntilChanged()

        init {
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            connectivityManager?.registerNetworkCallback(request, this)
            // Seeds the flow with a snapshot, so the collector gets the current state right after
            // start without waiting for onAvailable.
            stateFlow.value = hasActiveNetwork()
        }

        override fun onAvailable(network: Network) {
            Logger.log("Network now available - $network")
            // Only networks with Wi-Fi or cellular transport are added; any other network still
            // runs the comparison below but leaves the set unchanged.
            val capabilities = connectivityManager?.getNetworkCapabilities(network)
            val hasNetwork = capabilities?.let {
                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            } ?: false
            if (hasNetwork) {
                networks.add(network)
            }

            // Compares against the shared flag rather than the flow, so a state is published only
            // when the tracked count crosses between zero and non-zero; a second network arriving
            // while one is up changes nothing.
            val prevConnected = connected.get()
            val currConnected = networks.size > 0
            if (currConnected != prevConnected) {
                connected.set(currConnected)
                stateFlow.value = currConnected
            }
        }


        override fun onLost(network: Network) {
            Logger.log("Network now lost - $network")
            // Removing a network that was never tracked changes nothing, while losing the last
            // tracked one flips the state to false.
            networks.remove(network)

            val prevConnected = connected.get()
            val currConnected = networks.size > 0
            if (currConnected != prevConnected) {
                connected.set(currConnected)
                stateFlow.value = currConnected
            }
        }
    }

    /**
     * Checks every network the system knows with the same Wi-Fi or cellular rule as onAvailable,
     * but without requiring the internet capability that the callback's request asks for.
     */
    fun hasActiveNetwork(): Boolean {
        val connectivityManager = connectivityManager ?: return false
        return connectivityManager.allNetworks.any { network ->
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            capabilities != null && (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                )
        }
    }
}
