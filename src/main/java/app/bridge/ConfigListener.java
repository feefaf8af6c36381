/*
 * Receives config loading progress: a loading notice and the resulting Config.
 */
package app.bridge;

import app.config.Config;

public interface ConfigListener {

    void onNewConfig(Config result);

    void onLoadingConfig();
}
