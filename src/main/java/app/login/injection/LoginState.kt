package app.login.injection

/**
 * What the login-state script reports: isLoggedIn, isNotLoggedIn, loginError, or anything else.
 */
enum class LoginState {
    IS_LOGGED_IN,
    IS_NOT_LOGGED_IN,
    LOGIN_REQUIRED,
    LOGIN_ERROR,
    UNKNOWN
}
