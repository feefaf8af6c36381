package app.login.data

import ai.meldavex.mobile.framework.exported.delegates.CredsIdDelegate

/**
 * The stored login of the current config: credentials are kept per creds id, which the delegate
 * (the app's ConfigLoader) gives for the config loaded last.
 */
interface LoginInfoRepository {
    fun setCredsIdDelegate(delegate: CredsIdDelegate)
    fun clearCredentials()
    fun persistCredentials()
    fun getPassword(): String
    fun hasSavedCredentials(): Boolean
    fun setWasLoggedInLastTime(state: Boolean)
    fun wasLoggedInLastTime(): Boolean
    fun cacheCredentials(login: String, password: String)
    fun getLogin(): String
}
