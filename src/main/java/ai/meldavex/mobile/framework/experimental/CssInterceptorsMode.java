/*
 * Three CSS interceptor modes; @Keep stops code shrinking from removing these constants.
 */
package ai.meldavex.mobile.framework.experimental;

import androidx.annotation.Keep;

@Keep
public enum CssInterceptorsMode {
    DISABLED,
    ENABLED_WITHOUT_CACHE,
    ENABLED,
}
