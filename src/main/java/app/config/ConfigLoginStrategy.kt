package app.config

/**
 * How the app logs in: ConfigLoginBase, ConfigLoginForcePreLogin or ConfigLoginPersistent.
 */
sealed class ConfigLoginStrategy {
    abstract val loginData: ConfigLoginInfo
    abstract val loggedInStateCheck: ConfigLoggedInCheckByScript?

    /** The login data, under the name the login injections and the presenter call. */
    fun i0(): ConfigLoginInfo = loginData

    /** The login data, under the name the login JS interface factory calls. */
    fun getLoginSettings(): ConfigLoginInfo = loginData

    /** The logged-in check, under the name the login injections call. */
    fun h0(): ConfigLoggedInCheckByScript? = loggedInStateCheck
}
