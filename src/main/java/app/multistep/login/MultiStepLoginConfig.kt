/*
 * Gives the visible login section its page URL and the URL patterns that hide it.
 */
package app.multistep.login

data class MultiStepLoginConfig(
    val urlToHidePatterns: List<Regex>,
    val targetLoggedInUrl: String
)
