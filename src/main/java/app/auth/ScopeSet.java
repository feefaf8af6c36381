package app.auth;

/**
 * Identifies the sign-in client among the API clients; AuthScopes.defaultScopes holds the one
 * instance.
 */
public final class ScopeSet {
}
