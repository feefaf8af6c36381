package ai.meldavex.mobile.framework.js.injections;

/**
 * Interface defining single run functionality
 */
public interface InjectionRunner {

    /**
     * Executes logic with the given single shot injection.
     *
     * @param injection The single shot injection to run.
     */
    void run(JsInjectionSingleShot injection);
}
