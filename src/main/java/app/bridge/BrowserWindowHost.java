package app.bridge;

import ai.meldavex.mobile.framework.exported.controllers.BrowserDialogController;
import ai.meldavex.mobile.framework.exported.controllers.FullScreenBrowserController;

import java.util.ArrayList;

public interface BrowserWindowHost {

    interface BrowserListener {

        void onBrowserStarted(String config);

        void onBrowserOpen(FullScreenBrowserController browserListener);

        void onBrowserFinished(String s);

        void onBrowserClosed();
    }

    /**
     * Adds no methods, so it is usable wherever a BrowserListener is expected.
     */
    interface BrowserCallbacks extends BrowserListener {}

    interface DialogListener {

        void onDialogStarted(String config);

        void onDialogOpen(BrowserDialogController browserListener);

        void onDialogFinished(String s);

        void onDialogClosed();
    }

    /**
     * Adds no methods, so it is usable wherever a DialogListener is expected.
     */
    interface DialogCallbacks extends DialogListener {}

    /**
     * Raw lists leave element types unchecked, so callers must cast the entries themselves.
     */
    ArrayList getBrowserListeners();

    ArrayList getDialogListeners();
}
