package app.login.data

import ai.meldavex.mobile.framework.exported.delegates.CredsIdDelegate

/**
 * The stored login of the current creds id: the user name and password (encrypted) and whether the
 * user was logged in last time.
 */
interface LoginInfoRepository {
    fun setCredsIdDelegate(delegate: CredsIdDelegate)
    fun cacheCredentials(login: String, password: String)
    fun persistCredentials()
    fun clearCredentials()
    fun getLogin(): String
    fun getPassword(): String
    fun hasSavedCredentials(): Boolean
    fun setWasLoggedInLastTime(state: Boolean)
    fun wasLoggedInLastTime(): Boolean
}
