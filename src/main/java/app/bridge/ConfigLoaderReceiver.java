/*
 * Single callback through which a ConfigLoader result is handed over.
 */
package app.bridge;

import app.core.ConfigLoader;

public interface ConfigLoaderReceiver {

    void deliver(ConfigLoader result);
}
