/*
 * Class initialization builds the shared defaultScopes and also constructs a SignInClientFactory
 * and the profile and email Scope objects.
 */
package app.auth;

import com.google.android.gms.common.api.Scope;

public final class AuthScopes
{

    public static final ScopeSet defaultScopes;

    static
    {
        defaultScopes = new ScopeSet();

        new SignInClientFactory();
        new Scope("profile");
        new Scope("email");
    }

}
