package app.login.data

import ai.meldavex.mobile.framework.exported.delegates.CredsIdDelegate
import app.core.ConfigLoader

/**
 * The stored login of the current config: credentials are kept per creds id, which the delegate
 * (the app's ConfigLoader) gives for the config loaded last.
 */
interface LoginInfoRepository {
    fun setCredsIdDelegate(delegate: CredsIdDelegate)

    /** The application hands in its config loader, which gives the creds id of the config loaded last. */
    fun setConfigLoader(configLoader: ConfigLoader) = setCredsIdDelegate(configLoader)

    fun clearCredentials()
    fun persistCredentials()
    fun getPassword(): String
    fun hasSavedCredentials(): Boolean
    fun setWasLoggedInLastTime(state: Boolean)
    fun wasLoggedInLastTime(): Boolean
    fun cacheCredentials(login: String, password: String)
    fun getLogin(): String
}
