package app.bridge;

import app.core.ConfigLoader;

public interface ResultReceiver {

    /**
     * The delivered result is a ConfigLoader, not a finished Config.
     */
    void deliver(ConfigLoader result);
}
