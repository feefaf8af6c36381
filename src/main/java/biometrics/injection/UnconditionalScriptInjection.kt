/*
 * Runs its script on every event and runs the shot after each result that does not normalize to
 * "null". There is no per-page limit, so the shot may run many times in one page load.
 */
package biometrics.injection

import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import util.normalizeJsResult

/** Script injection that runs a single shot injection whenever the script result is not "null" */
class UnconditionalScriptInjection(
    private val script: String,
    shot: JsInjectionSingleShot
) : JsInjection {

    override fun shouldBeCalled(url: String, type: JsInjection.RunType): Boolean = true

    private val resultHandler = RunOnResultHandler(shot)

    override fun getResultHandler(): (String, InjectionRunner) -> Unit = resultHandler

    override fun getScript(): String = script

    /**
     * As a nested rather than inner class, the handler holds only the shot and not the outer
     * injection.
     */
    class RunOnResultHandler(private val shot: JsInjectionSingleShot) : (String, InjectionRunner) -> Unit {
        override fun invoke(result: String, runner: InjectionRunner) {
            if (result.normalizeJsResult() != "null") {
                runner.run(shot)
            }
        }

    }
}
