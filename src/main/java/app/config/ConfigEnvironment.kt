/*
 * Carries a username and password pair for environment authentication.
 */
package app.config

data class ConfigEnvironment(
    val environmentAuthUsername: String,
    val environmentAuthPassword: String
)
