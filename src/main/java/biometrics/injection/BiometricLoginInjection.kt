package biometrics.injection

import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import app.login.data.LoginInfoRepository
import biometrics.BiometricsManager
import util.normalizeJsResult

/** Injection that, after the page has loaded, prompts for biometrics once its script returns a result. After a
 *  successful authentication the success injection runs; if a fallback script is given it is run next and the
 *  fallback injection runs once that script returns a result.
 */
class BiometricLoginInjection(
    private val scriptSource: String,
    val fallbackScript: String?,
    val successInjection: JsInjectionSingleShot,
    val fallbackInjection: JsInjectionSingleShot?,
    val loginInfoRepository: LoginInfoRepository,
    val biometricsManager: BiometricsManager,
    val biometricsRequired: Boolean
) : JsInjection {

    var state = BasicState.PageLoad
    /**
     * Start clears this and End sets it, so the script only runs on Continuous calls after the
     * page has loaded.
     */
    private var started = false
    private var loginReady = false
    private val loginResultHandler = LoginResultHandler()

    override fun shouldBeCalled(url: String, type: JsInjection.RunType): Boolean {
        if (type == JsInjection.RunType.Start) {
            started = false
        }
        if (type == JsInjection.RunType.End) {
            started = true
            // Only PageLoad becomes Ready, so a flow waiting on authentication or the fallback
            // keeps its state.
            if (state == BasicState.PageLoad) {
                state = BasicState.Ready
            }

            // Checked once per End; later Continuous calls reuse this value.
            loginReady = loginInfoRepository.hasSavedCredentials()
        }
        // gotFirst blocks calls while the prompt is showing.
        return if (started && (state == BasicState.Ready || state == BasicState.OncePrompt)) {
            !(loginInfoRepository.wasLoggedInLastTime() && !biometricsRequired) &&
                    loginReady &&
                    type == JsInjection.RunType.Continuous
        } else {
            false
        }
    }

    override fun getScript(): String = when (state) {
        BasicState.Ready -> scriptSource
        BasicState.OncePrompt -> fallbackScript ?: ""
        else -> ""
    }

    override fun getResultHandler(): (String, InjectionRunner) -> Unit = loginResultHandler

    inner class LoginResultHandler : (String, InjectionRunner) -> Unit {
        override fun invoke(result: String, runner: InjectionRunner) {
            if (!(result.normalizeJsResult() == "null")) {
                // We got a result
                when (state) {
                    BasicState.Ready -> {
                        // First success, no special case
                        state = BasicState.gotFirst
                        // State moves to gotFirst before authenticating, so a repeated result
                        // cannot prompt twice.
                        biometricsManager.authenticate(LoginAuthCallback(runner, this@BiometricLoginInjection))
                    }
                    BasicState.OncePrompt -> {
                        // Second time success, retry case
                        runner.run(fallbackInjection!!)
                        state = BasicState.PageLoad
                    }
                    else -> {}
                }
            }
        }

    }

    enum class BasicState {
        PageLoad,
        Ready,
        OncePrompt,
        gotFirst
    }

}
