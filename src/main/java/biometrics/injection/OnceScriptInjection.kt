/*
 * Runs the script on every event of a page load, Start included, until a result other than "null"
 * arrives, then runs the shot and stops. The handled flag, shared by shouldBeCalled and the
 * handler, is cleared at each Start.
 */
package biometrics.injection

import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import util.normalizeJsResult

/** Script injection that runs the given single shot injection once per page load when the script result is not "null" */
class OnceScriptInjection(
    private val script: String,
    private val shot: JsInjectionSingleShot
) : JsInjection {

    private var handled = false

    private val resultHandler = OnceResultHandler()

    override fun getResultHandler(): (String, InjectionRunner) -> Unit = resultHandler

    override fun getScript(): String = script

    override fun shouldBeCalled(url: String, type: JsInjection.RunType): Boolean {
        if (type == JsInjection.RunType.Start) {
            handled = false
        }
        return !handled
    }

    inner class OnceResultHandler : (String, InjectionRunner) -> Unit {
        override fun invoke(result: String, runner: InjectionRunner) {
            // Checking handled here as well keeps a result that arrives after the flag is set from
            // running the shot again.
            if (result.normalizeJsResult() != "null" && !handled) {
                handled = true
                runner.run(shot)
            }
        }
    }

}
