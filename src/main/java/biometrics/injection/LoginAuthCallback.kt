/*
 * Feeds biometric prompt outcomes back into a BiometricLoginInjection's state. Failure and error
 * reset it to PageLoad. Success runs the success injection, then moves to OncePrompt for the
 * fallback script, or to PageLoad when there is none.
 */
package biometrics.injection

import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import biometrics.BiometricAuthListener

class LoginAuthCallback(private val runner: InjectionRunner, private val owner: BiometricLoginInjection) : BiometricAuthListener {

    override fun onFailed() {
        owner.state = BiometricLoginInjection.BasicState.PageLoad
    }

    override fun onSucceeded() {
        runner.run(owner.successInjection)
        owner.state = BiometricLoginInjection.BasicState.OncePrompt

        if (owner.fallbackScript == null) {
            owner.state = BiometricLoginInjection.BasicState.PageLoad
        }
    }

    override fun onError(errString: CharSequence) {
        owner.state = BiometricLoginInjection.BasicState.PageLoad
    }
}
