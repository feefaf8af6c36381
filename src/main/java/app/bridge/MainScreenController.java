package app.bridge;

import ai.meldavex.mobile.framework.MainScreenPresenter;

import app.config.Config;
import app.request.ConfigRequest;

public interface MainScreenController {

    /**
     * There are two separate listeners: a presenter ConfigLoadListener via attach, and a
     * ConfigListener via setConfigListener.
     */
    void attach(MainScreenPresenter.ConfigLoadListener listener);

    void setConfigListener(ConfigListener listener);

    Object refreshSession(ConfigRequest configRequest, s8.d_2<? super Config> continuation);

    Object signInWithToken(String response, s8.d_2<? super Config> continuation);

    void release();
}
