/*
 * Holds the CSS-style selectors for a first login form; the password field selector may be null.
 */
package app.config

data class ConfigAuthSelectorsFirstStage(
    val formSelector: String,
    val usernameFieldSelector: String,
    val passwordFieldSelector: String?,
    val submitButtonSelector: String,
)
