/*
 * Wraps the script string used to check whether a user is logged in.
 */
package app.config

data class ConfigLoggedInCheckByScript(
    val script: String,
)
