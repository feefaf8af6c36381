/*
 * Per page load, runs the script at End and on later Continuous ticks until it returns a real
 * value, then runs the shot once. injected and endReceived are cleared at Start and link
 * shouldBeCalled to the result handler.
 */
package biometrics.injection

import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import app.login.data.LoginInfoRepository
import util.normalizeJsResult

/** Script injection that, while auto fill is enabled, runs its script after the page has loaded until it returns
 *  a non-empty result, then runs the given single shot injection once per page load */
class LoginInfoInjection(
    private val script: String,
    private val shot: JsInjectionSingleShot,
    val loginInfoRepository: LoginInfoRepository
) : JsInjection {

    override fun shouldBeCalled(url: String, type: JsInjection.RunType): Boolean {
        // This check comes before the Start reset, so while wasLoggedInLastTime is false the flags
        // keep their earlier values.
        if (!loginInfoRepository.wasLoggedInLastTime()) {
            return false
        }
        if (type == JsInjection.RunType.Start) {
            injected = false
            endReceived = false
        }
        if (type == JsInjection.RunType.End) {
            endReceived = true
        }
        return if (injected) {
            false
        } else {
            // Example: Start gives false, End gives true, and later Continuous ticks give true
            // until the handler sets injected.
            type == JsInjection.RunType.End || (type == JsInjection.RunType.Continuous && endReceived)
        }
    }

    override fun getResultHandler(): (String, InjectionRunner) -> Unit = loginInfoResultHandler

    override fun getScript(): String = script

    var injected = false
    private var endReceived = false
    private val loginInfoResultHandler = LoginInfoResultHandler()

    inner class LoginInfoResultHandler : (String, InjectionRunner) -> Unit {
        override fun invoke(result: String, runner: InjectionRunner) {
            val value = result.normalizeJsResult()
            // Both an empty string and "null" count as no result, so the script keeps being
            // retried.
            if (!(value == "" || value == "null")) {
                runner.run(shot)
                injected = true
            }
        }
    }

}
