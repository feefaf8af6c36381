package ai.meldavex.mobile.framework.exported.delegates;

/**
 * Takes no arguments, so the decision cannot depend on request details.
 */
public interface BiometricsDelegate {
    /**
     * @return true to override the biometrics request
     */
    boolean shouldOverrideBiometricsRequest();
}
