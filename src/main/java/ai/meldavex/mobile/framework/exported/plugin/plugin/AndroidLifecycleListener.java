package ai.meldavex.mobile.framework.exported.plugin.plugin;

/**
 * Interface representing the lifecycle of an Android Activity, Fragment etc.
 */
public interface AndroidLifecycleListener {

    /**
     * These callbacks take no arguments, so no Bundle or saved state reaches listeners.
     */
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
