package ai.meldavex.mobile.framework.exported.plugin.plugin;

import android.view.ViewGroup;

/**
 * Delegate interface for handling splash view events.
 */
public interface SplashViewDelegate {

    /**
     * Called when the view is about to be shown.
     *
     * @param view The ViewGroup that is being shown.
     */
    void onViewToBeShown(ViewGroup view);

    /**
     * Called when the view is about to be hidden.
     *
     * @param view The ViewGroup that is being hidden.
     */
    void onViewToBeHidden(ViewGroup view);
}
