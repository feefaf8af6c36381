package app.auth;

import android.content.Context;
import android.os.Looper;

public final class SignInClientFactory extends t3.a_2.a_3<j4.a_2, SignInOptions> {

    @Override
    public t3.a_2.e_2 a(
            Context context,
            Looper looper,
            v3.c settings,
            t3.a_2.c options,
            t3.d_2.a_2 connectionCallbacks,
            t3.d_2.b_2 connectionFailedListener) {
        // Options must be SignInOptions, or this cast throws ClassCastException.
        SignInOptions signInOptions = (SignInOptions) options;
        throw null;
    }
}
