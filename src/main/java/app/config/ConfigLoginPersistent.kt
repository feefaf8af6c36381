package app.config

/**
 * persistent login information
 */
data class ConfigLoginPersistent(
    override val loginData: ConfigLoginInfo,
    override val section: ConfigSection,
    override val loggedInStateCheck: ConfigLoggedInCheckByScript
) : ConfigLoginStrategy(), ConfigSectionProvider
