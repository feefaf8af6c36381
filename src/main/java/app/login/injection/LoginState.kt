package app.login.injection

/** What the page's login state check reports. */
enum class LoginState {
    IS_LOGGED_IN,
    IS_NOT_LOGGED_IN,
    LOGIN_ERROR,
    LOGIN_REQUIRED,
    UNKNOWN,
}
