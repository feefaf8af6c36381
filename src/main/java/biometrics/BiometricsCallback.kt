package biometrics

/**
 * Hears the outcome of every biometric prompt that BiometricsManager shows.
 */
interface BiometricsCallback {
    fun onAuthenticationSucceeded()
    fun onAuthenticationFailed()
    fun onAuthenticationError(errString: CharSequence)
}
