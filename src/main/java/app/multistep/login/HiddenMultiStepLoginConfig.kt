/*
 * Holds the URL that the hidden persistent-login section loads as its page.
 */
package app.multistep.login

data class HiddenMultiStepLoginConfig(
    val targetLoggedInUrl: String
)
