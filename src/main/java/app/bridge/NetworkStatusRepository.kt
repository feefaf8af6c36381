/*
 * Reports connection status from a lazily created network watcher and fans the watcher's changes
 * out to a set of listeners, so adding the same listener twice keeps one entry.
 */
package app.bridge

import android.content.Context
import app.util.toNetworkStatus
import java.util.concurrent.atomic.AtomicBoolean

internal class NetworkStatusRepository(context: Context) : NetworkMonitor {

    private val watcher by lazy { NetworkWatcherImpl(context) }
    private val listeners by lazy { HashSet<NetworkMonitor.NetworkStatusListener>() }
    private val checking = AtomicBoolean(false)

    override fun getStatus(): NetworkMonitor.NetworkStatus = watcher.isConnected().toNetworkStatus()

    override fun setListener(listener: NetworkMonitor.NetworkStatusListener) {
        listeners += listener
        // Once forceCheck has run, a new listener gets the current status at once; before that it
        // waits for the watcher's callback.
        if (checking.get()) {
            val connected = watcher.isConnected()
            listener.onStatusChanged(connected.toNetworkStatus())
        }
    }

    override fun start() {
        // Clears the flag, so listeners added afterwards get no immediate status until forceCheck
        // runs again.
        checking.set(false)
    }

    override fun stop() {
    }

    override fun forceCheck() {
        checking.set(true)
        // Each call restarts the watcher, which drops its previous callback, so only the newest
        // watch notifies listeners.
        watcher.start { connected ->
            listeners.forEach { listener ->
                listener.onStatusChanged(connected.toNetworkStatus())
            }
        }
    }
}
