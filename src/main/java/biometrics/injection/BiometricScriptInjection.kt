/*
 * Drives a biometric login on a page as a state machine held in state. A pending start request
 * that carries this requestCode moves it from PageLoad to PromptReady. shouldBeCalled then allows
 * a run only when saved credentials exist, unless the user was logged in last time and biometrics
 * are not required. getScript picks the script and advances the state. The result handler then
 * starts authentication through BiometricAuthCallback, or runs the fallback injection once the
 * retry script answers; that callback also writes state.
 */
package biometrics.injection

import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import app.login.data.LoginInfoRepository
import biometrics.BiometricsManager
import util.normalizeJsResult

class BiometricScriptInjection(
    val requestCode: Int,
    val starter: BiometricsStarterClient,
    private val scriptSource: String,
    val retryScript: String?,
    val successInjection: JsInjectionSingleShot,
    val fallbackInjection: JsInjectionSingleShot?,
    val loginInfoRepository: LoginInfoRepository,
    val biometricsManager: BiometricsManager,
    val biometricsRequired: Boolean
) : JsInjection {

    var state = ApproachState.PageLoad

    override fun shouldBeCalled(url: String, type: JsInjection.RunType): Boolean {
        val rc = starter.pendingRequestCode()
        if (rc != null && rc == requestCode) {
            // There's been a new request to start the biometrics prompt
            starter.clearPendingRequest()
            if (state == ApproachState.PageLoad) {
                state = ApproachState.PromptReady
            }
        }
        return when (state) {
            // Example: if wasLoggedInLastTime is true and biometricsRequired is false, the result
            // is false; if biometricsRequired is true, only hasSavedCredentials decides. Every
            // other state returns false.
            ApproachState.PromptReady, ApproachState.OnceLoginInfo ->
                !(loginInfoRepository.wasLoggedInLastTime() && !biometricsRequired) && loginInfoRepository.hasSavedCredentials()
            else -> false
        }
    }

    /**
     * Reading the script advances the state, so the result handler's branch depends on which
     * script was returned. Any case other than OnceLoginInfo with a retry script falls through to
     * OncePrompt and the main script.
     */
    override fun getScript(): String {
        if (state == ApproachState.OnceLoginInfo && retryScript != null) {
            state = ApproachState.OnceLoginInfoRetry
            return retryScript
        }
        state = ApproachState.OncePrompt
        return scriptSource
    }

    override fun getResultHandler(): (String, InjectionRunner) -> Unit = BiometricPromptResultHandler()

    inner class BiometricPromptResultHandler : (String, InjectionRunner) -> Unit {
        override fun invoke(result: String, runner: InjectionRunner) {
            // A result that normalizes to "null" counts as no hit; any other value counts as one.
            val stop = result.normalizeJsResult() == "null"
            if (!stop) {
                // We got a result
                when (state) {
                    ApproachState.OncePrompt -> {
                        // First success, no special case
                        state = ApproachState.gotFirst
                        biometricsManager.authenticate(BiometricAuthCallback(runner, this@BiometricScriptInjection))
                    }
                    ApproachState.OnceLoginInfoRetry -> {
                        // Second time success, retry case
                        runner.run(fallbackInjection!!)
                        // Returning to PageLoad ends the cycle; a new start request is needed to
                        // prompt again.
                        state = ApproachState.PageLoad
                    }
                    else -> {}
                }
            } else {
                // Only a first attempt is reset. A "null" from the retry script leaves
                // OnceLoginInfoRetry, where shouldBeCalled returns false.
                if (state == ApproachState.OncePrompt) {
                    // Prompt isn't ready yet, wait until next check
                    state = ApproachState.PageLoad
                }
            }
        }

    }

    enum class ApproachState {
        PageLoad,
        PromptReady,
        OncePrompt,
        gotFirst,
        OnceLoginInfo,
        OnceLoginInfoRetry
    }

}
