/*
 * Feeds biometric prompt outcomes back into a BiometricScriptInjection's state. Failure and error
 * reset the state to PageLoad. Success runs the success injection and then picks the next state.
 */
package biometrics.injection

import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import biometrics.BiometricAuthListener

class BiometricAuthCallback(
    private val runner: InjectionRunner,
    private val owner: BiometricScriptInjection
) : BiometricAuthListener {
    override fun onFailed() {
        owner.state = BiometricScriptInjection.ApproachState.PageLoad
    }

    override fun onSucceeded() {
        runner.run(owner.successInjection)
        owner.state = BiometricScriptInjection.ApproachState.OnceLoginInfo
        // Without a retry script, OnceLoginInfo would have nothing to run, so the state falls back
        // to PageLoad.
        if (owner.retryScript == null) {
            owner.state = BiometricScriptInjection.ApproachState.PageLoad
        }
    }

    override fun onError(errString: CharSequence) {
        owner.state = BiometricScriptInjection.ApproachState.PageLoad
    }
}
