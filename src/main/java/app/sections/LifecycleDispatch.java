/*
 * Static entry points for Android lifecycle events: each dispatch method forwards its listener to
 * the matching on method, and every on method has an empty body, so dispatching any event has no
 * effect on the listener.
 */
package app.sections;

import ai.meldavex.mobile.framework.exported.plugin.plugin.AndroidLifecycleListener;

public final class LifecycleDispatch {
    /**
     * Every dispatch method follows this one-line pattern, so the behaviour for an event lives
     * only in its on method.
     */
    public static void dispatchCreate(AndroidLifecycleListener androidLifecycleListener) {
        onCreate(androidLifecycleListener);
    }

    public static void dispatchDestroy(AndroidLifecycleListener androidLifecycleListener) {
        onDestroy(androidLifecycleListener);
    }

    public static void dispatchPause(AndroidLifecycleListener androidLifecycleListener) {
        onPause(androidLifecycleListener);
    }

    public static void dispatchResume(AndroidLifecycleListener androidLifecycleListener) {
        onResume(androidLifecycleListener);
    }

    public static void dispatchStart(AndroidLifecycleListener androidLifecycleListener) {
        onStart(androidLifecycleListener);
    }

    public static void dispatchStop(AndroidLifecycleListener androidLifecycleListener) {
        onStop(androidLifecycleListener);
    }

    /**
     * The listener is never read or null-checked here, so a null listener passes through any
     * dispatch call without error.
     */
    public static void onCreate(AndroidLifecycleListener androidLifecycleListener) {
    }

    public static void onDestroy(AndroidLifecycleListener androidLifecycleListener) {
    }

    public static void onPause(AndroidLifecycleListener androidLifecycleListener) {
    }

    public static void onResume(AndroidLifecycleListener androidLifecycleListener) {
    }

    public static void onStart(AndroidLifecycleListener androidLifecycleListener) {
    }

    public static void onStop(AndroidLifecycleListener androidLifecycleListener) {
    }
}
