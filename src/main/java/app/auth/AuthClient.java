/*
 * Play services API client type that also exposes a disconnect call.
 */
package app.auth;

import com.google.android.gms.common.api.Api;

public interface AuthClient extends Api.Client {
    void disconnect();
}
