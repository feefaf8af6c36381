package app.config

/**
 * How the app logs in: ConfigLoginBase, ConfigLoginForcePreLogin or ConfigLoginPersistent.
 */
sealed class ConfigLoginStrategy {
    abstract val loginData: ConfigLoginInfo
    abstract val loggedInStateCheck: ConfigLoggedInCheckByScript?
}
