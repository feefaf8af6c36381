package app.auth;

import java.util.Arrays;

import v3.k_2;

/** Default options: every flag off and every value unset. */
public final class NoOptions implements t3.a_2.c {

    /**
     * Shared instance. Every instance hashes to the same constant value.
     */
    public static final NoOptions INSTANCE = new NoOptions();

    @Override
    public int hashCode() {
        // The array contents are fixed, so this returns the same number on every call.
        return Arrays.hashCode(
                new Object[] {Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }

    @Override
    public boolean equals(Object o) {
        // The same instance short-circuits to true, and a non-NoOptions object is never equal.
        if (o == this) {
            return true;
        }
        if (!(o instanceof NoOptions)) {
            return false;
        } else {
            boolean equal;
            if (k_2.a(null, null)
                    && k_2.a(null, null)
                    && k_2.a(null, null)
                    && k_2.a(null, null)
                    && k_2.a(null, null)) {
                equal = true;
            } else {
                equal = false;
            }

            return equal;
        }
    }
}
