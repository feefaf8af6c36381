package app.util

import app.bridge.NetworkMonitor

/**
 * Whether a network is there, as the monitor's status.
 */
fun Boolean.toNetworkStatus(): NetworkMonitor.NetworkStatus =
    if (this) NetworkMonitor.NetworkStatus.CONNECTED else NetworkMonitor.NetworkStatus.NO_CONNECTION
