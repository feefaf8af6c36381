package app.bridge;

import app.config.Config;
import app.request.ConfigRequest;

public interface ConfigSource {

    /**
     * There are two separate listeners: a presenter ConfigListener via attach, and a
     * ConfigListener via setConfigListener.
     */
    void attach(ConfigListener listener);

    void setConfigListener(ConfigListener listener);

    Object loadConfigFromRequest(ConfigRequest configRequest, kotlin.coroutines.Continuation<? super Config> continuation);

    Object loadConfigFromFile(String fileName, kotlin.coroutines.Continuation<? super Config> continuation);

    void release();
}
