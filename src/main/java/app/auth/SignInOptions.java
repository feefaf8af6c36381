/*
 * Options object that SignInClientFactory receives when an AuthClient is requested.
 */
package app.auth;

import com.google.android.gms.common.api.Api;

public final class SignInOptions implements Api.ApiOptions {

    @Override
    public int hashCode() {
        throw null;
    }

    @Override
    public boolean equals(Object o) {
        throw null;
    }
}
