/*
 * Options value whose hash and equality depend on no state, so every instance is interchangeable
 * with INSTANCE.
 */
package app.auth;

import java.util.Arrays;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

/** Default options: every flag off and every value unset. */
public final class NoOptions implements Api.ApiOptions {

    /**
     * Shared instance; a separately created one behaves identically.
     */
    public static final app.auth.NoOptions INSTANCE = new app.auth.NoOptions();

    @Override
    public int hashCode() {
        // The array holds only constants, so every call yields the same hash, which stays
        // consistent with equals.
        return Arrays.hashCode(
                new Object[] {Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof app.auth.NoOptions)) {
            return false;
        } else {
            boolean equal;
            // Each check compares null with null, so any two NoOptions instances are equal.
            if (Objects.equal(null, null)
                    && Objects.equal(null, null)
                    && Objects.equal(null, null)
                    && Objects.equal(null, null)
                    && Objects.equal(null, null)) {
                equal = true;
            } else {
                equal = false;
            }

            return equal;
        }
    }
}
