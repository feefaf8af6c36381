package ai.meldavex.mobile.framework.exported.listeners;

/**
 * Interface for handling biometric authentication events.
 */
public interface BiometricsEventListener {
    /**
     * Only success is signalled; this interface has no failure callback.
     */
    void onSuccessfulAuthentication();
}
