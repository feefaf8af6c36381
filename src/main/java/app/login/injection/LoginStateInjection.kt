/*
 * Runs a login-state script on every continuous pass and maps its text result onto a LoginState in
 * SessionStateRepository.
 */
package app.login.injection

import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import ai.meldavex.mobile.framework.js.injections.JsInjection
import app.login.data.SessionStateRepository
import logging.Logger

class LoginStateInjection(
    private val script: String,
    private val sessionStateRepository: SessionStateRepository
) :
    JsInjection {

    private val resultHandler: (String, InjectionRunner) -> Unit =
        LoginStateResultHandler()

    override fun getScript(): String = script

    override fun getResultHandler(): (String, InjectionRunner) -> Unit = resultHandler

    override fun shouldBeCalled(url: String, type: JsInjection.RunType): Boolean {
        return type == JsInjection.RunType.Continuous
    }

    /**
     * This is an inner class so that it can reach the outer sessionStateRepository.
     */
    private inner class LoginStateResultHandler :
        (String, InjectionRunner) -> Unit {
        override fun invoke(result: String, runner: InjectionRunner) {
            Logger.d("IsLoggedInInjection - result is $result")
            // Removes every double quote, so a JSON-quoted result still matches its bare name. Any
            // other value, including an empty one, is stored as UNKNOWN.
            val state = result.replace("\"", "")
            when (state) {
                "isLoggedIn" -> {
                    sessionStateRepository.updateState(LoginState.IS_LOGGED_IN)
                }

                "isNotLoggedIn" -> {
                    sessionStateRepository.updateState(LoginState.IS_NOT_LOGGED_IN)
                }

                "loginError" -> {
                    sessionStateRepository.updateState(LoginState.LOGIN_ERROR)
                }

                else -> {
                    sessionStateRepository.updateState(LoginState.UNKNOWN)
                }
            }
        }
    }
}
