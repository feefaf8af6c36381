/*
 * Holds the selectors for a second login form; all of them, including the password field, are
 * required.
 */
package app.config

data class ConfigAuthSelectorsSecondStage(
    val formSelector: String,
    val passwordFieldSelector: String,
    val submitButtonSelector: String,
)
