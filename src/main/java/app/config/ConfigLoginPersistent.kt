package app.config

/**
 * persistent login information
 */
data class ConfigLoginPersistent(
    override val loginData: ConfigLoginInfo,
    override val preLoginData: ConfigSection,
    override val loggedInStateCheck: ConfigLoggedInCheckByScript
) : androidx.fragment.app.q_2(0), ConfigSectionProvider
