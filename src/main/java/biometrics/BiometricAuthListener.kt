package biometrics

/**
 * Hears the outcome of one biometric prompt, the one it was passed to.
 */
interface BiometricAuthListener {
    fun onSucceeded()
    fun onFailed()
    fun onError(errString: CharSequence)
}
