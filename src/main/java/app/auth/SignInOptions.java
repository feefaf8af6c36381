package app.auth;

/**
 * Options type that SignInClientFactory casts its options argument to.
 */
public final class SignInOptions implements t3.a_2.c {

    @Override
    public int hashCode() {
        throw null;
    }

    @Override
    public boolean equals(Object o) {
        throw null;
    }
}
