package ai.meldavex.mobile.framework.js.injections;

/**
 * This has the same getScript signature as JsInjection, but JsInjection does not extend it.
 */
public interface ScriptSourceDelegate {
    /**
     * Retrieves the script to be injected into the page.
     *
     * @return The script to be injected.
     */
    String getScript();
}
