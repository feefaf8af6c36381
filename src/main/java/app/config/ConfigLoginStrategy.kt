package app.config

/**
 * How the app logs in: ConfigLoginBase, ConfigLoginForcePreLogin or ConfigLoginPersistent.
 */
sealed class ConfigLoginStrategy {
    abstract val loginData: ConfigLoginInfo
    abstract val loggedInStateCheck: ConfigLoggedInCheckByScript?

    /** The login data, under the name the login JS interface factory calls. */
    fun getLoginSettings(): ConfigLoginInfo = loginData
}
