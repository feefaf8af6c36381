/*
 * Play services client builder typed to AuthClient and SignInOptions. Its buildClient receives the
 * context, looper, client settings, options and both connection callbacks when a client is
 * requested for those options.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class SignInClientFactory extends Api.AbstractClientBuilder<AuthClient, SignInOptions> {

    @Override
    public AuthClient buildClient(
            Context context,
            Looper looper,
            ClientSettings settings,
            SignInOptions options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        SignInOptions signInOptions = (SignInOptions) options;
        throw null;
    }
}
