package ai.meldavex.mobile.framework.data.login

/**
 * The login events that SessionStateRepository sends. Each method does nothing unless overridden.
 */
abstract class LoginEventListener {
    open fun onLoggedIn() {}
    open fun onLoginSuccessful() {}
    open fun onLoginRequired() {}
    open fun onLoggedOut() {}
    open fun onLoginFailed() {}
    open fun onReLoginRequired() {}
}
