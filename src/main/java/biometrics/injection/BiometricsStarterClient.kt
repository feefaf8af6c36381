package biometrics.injection

/**
 * A request to start a biometric login in the section with a given request code (its index, -1
 * for the login section), waiting until that section's injection takes it.
 */
interface BiometricsStarterClient {
    fun pendingRequestCode(): Int?
    fun clearPendingRequest()
}
