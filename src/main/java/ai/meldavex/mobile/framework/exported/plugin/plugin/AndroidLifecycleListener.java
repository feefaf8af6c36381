package ai.meldavex.mobile.framework.exported.plugin.plugin;

/**
 * Interface representing the lifecycle of an Android Activity, Fragment etc.
 */
public interface AndroidLifecycleListener {

    /**
     * These callbacks take no arguments, so no Bundle or saved state reaches listeners.
     */
    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }
}
