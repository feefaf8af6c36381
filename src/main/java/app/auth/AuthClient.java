package app.auth;

import j4.f_2;

/**
 * Sign-in client that adds setListener and disconnect to the base client type.
 */
public interface AuthClient extends t3.a_2.e_2 {
    void setListener(f_2 listener);

    void disconnect();
}
