package app.bridge;

/**
 * Monitor network connectivity status
 */
public interface NetworkMonitor {
    /**
     * Get current network status
     */
    NetworkStatus getStatus();

    /**
     * Set status change listener
     */
    void setListener(NetworkStatusListener listener);

    /**
     * start, stop and forceCheck return nothing. Read the outcome through getStatus or the
     * listener.
     */
    void start();

    void stop();

    void forceCheck();

    /**
     * UNKNOWN is a status of its own, distinct from NO_CONNECTION.
     */
    enum NetworkStatus {
        UNKNOWN,
        NO_CONNECTION,
        CONNECTED
    }

    interface NetworkStatusListener {
        void onStatusChanged(NetworkStatus status);
    }
}
