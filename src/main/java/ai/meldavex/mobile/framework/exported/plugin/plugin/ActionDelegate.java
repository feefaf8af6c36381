package ai.meldavex.mobile.framework.exported.plugin.plugin;

/**
 * Delegate interface for handling action requests in the plugin framework.
 */
public interface ActionDelegate {

    /**
     * This interface defines a method that is called when an action request is made.
     *
     * @param action the action that is being requested
     */
    void onActionRequest(String action);
}
