/*
 * Two page loading error kinds, separating missing network from other failures.
 */
package ai.meldavex.mobile.framework.exported.data;

public enum PageLoadingError {
    NO_NETWORK,
    OTHER
}
