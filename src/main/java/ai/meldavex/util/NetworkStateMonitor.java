package ai.meldavex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the device is online and tells its listeners when the default network comes or
 * goes.
 */
public class NetworkStateMonitor {

    public interface Listener {
        void onConnectivityChanged(boolean isConnected);
    }

    private final ConnectivityManager connectivityManager;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Logger logger;

    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            notifyListeners(true);
        }

        @Override
        public void onLost(Network network) {
            notifyListeners(isConnected());
        }
    };

    public NetworkStateMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerDefaultNetworkCallback(callback);
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void notifyListeners(boolean connected) {
        if (logger != null) logger.d("Network " + (connected ? "connected" : "disconnected"));
        for (Listener listener : listeners) {
            listener.onConnectivityChanged(connected);
        }
    }

    public void shutdown() {
        try {
            connectivityManager.unregisterNetworkCallback(callback);
        } catch (IllegalArgumentException ignored) {
            // already unregistered
        }
        listeners.clear();
    }
}
