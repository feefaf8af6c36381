package ai.meldavex.mobile.framework.exported.delegates;

/**
 * A single abstract method, so a lambda or method reference fits.
 */
public interface SectionUrlDelegate {
    /**
     * @param url The url
     * @return true if the url should be overridden
     */
    boolean shouldOverrideUrl(String url);
}
