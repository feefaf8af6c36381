/*
 * Callback contracts for a full-screen browser and a browser dialog, plus access to the host's
 * listener lists.
 */
package app.bridge;

import ai.meldavex.mobile.framework.exported.controllers.BrowserDialogController;
import ai.meldavex.mobile.framework.exported.controllers.FullScreenBrowserController;

import java.util.ArrayList;

public interface BrowserWindowHost {

    /**
     * Reports start and finish by URL, hands over the controller on open, and signals close with
     * no arguments.
     */
    interface BrowserListener {

        void onBrowserStarted(String url);

        void onBrowserOpen(FullScreenBrowserController controller);

        void onBrowserFinished(String url);

        void onBrowserClosed();
    }

    interface BrowserCallbacks extends BrowserListener {}

    interface DialogListener {

        void onDialogStarted(String url);

        void onDialogOpen(BrowserDialogController controller);

        void onDialogFinished(String url);

        void onDialogClosed();
    }

    /**
     * Adds no methods, so it is usable wherever a DialogListener is expected.
     */
    interface DialogCallbacks extends DialogListener {}

    /**
     * Raw ArrayList: the element type is not declared, so each entry must be cast by the caller.
     */
    ArrayList getBrowserListeners();

    ArrayList getDialogListeners();
}
