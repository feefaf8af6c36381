/*
 * Static entry points that take a ConfigController.Listener and forward it to an inner method with
 * an empty body.
 */
package ai.meldavex.mobile.framework.exported.controllers;

/**
 * Default no-op handlers for {@link ConfigController.Listener}.
 */
public final class ConfigListenerUtils {

    public static void register(ConfigController.Listener listener) {
        doRegister(listener);
    }

    /**
     * Holds no reference to the listener, so a later unregister has nothing to remove.
     */
    public static void doRegister(ConfigController.Listener listener) {
    }

    public static void unregister(ConfigController.Listener listener) {
        doUnregister(listener);
    }

    public static void doUnregister(ConfigController.Listener listener) {
    }

}
