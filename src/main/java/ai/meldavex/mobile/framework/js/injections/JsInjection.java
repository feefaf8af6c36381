package ai.meldavex.mobile.framework.js.injections;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Interface defining the logic for determining if the script should be injected
 * as well as the script itself, so that non javascript logic can be abstracted away
 * from the consumers.
 */
public interface JsInjection {

    /**
     * Enum class representing the run types for a JavaScript injection.
     */
    enum RunType {
        /**
         * Each constant is passed to shouldBeCalled together with the page URL, so an injection
         * chooses per run type whether it applies.
         */
        Continuous,
        /**
         * Adding a constant here hands every shouldBeCalled implementation a value it may not
         * expect.
         */
        Start,
        End
    }

    /**
     * Determines if the script should be injected based on the given URL and run type.
     *
     * @param url     The URL of the page being loaded.
     * @param runType The run type of the script.
     *
     * @return true if the script should be injected, false otherwise.
     */
    boolean shouldBeCalled(String url, RunType runType);

    /**
     * Retrieves the script to be injected into the page.
     *
     * @return The script to be injected.
     */
    String getScript();

    /**
     * Retrieves the result handler for this JavaScript injection.
     *
     * @return A function that receives the result of the JavaScript evaluation.
     */
    Function2<String, InjectionRunner, Unit> getResultHandler();
}
