/*
 * Describes a login strategy with login data and an optional logged-in check script.
 */
package app.config

data class ConfigLoginBase(
    override val loginData: ConfigLoginInfo,
    override val loggedInStateCheck: ConfigLoggedInCheckByScript?,
) : ConfigLoginStrategy()
