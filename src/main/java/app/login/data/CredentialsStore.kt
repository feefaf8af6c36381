/*
 * Stores one account's login and password encrypted in a SharedPreferences file selected by the
 * creds id, together with a flag saying whether the last session ended logged in. cacheCredentials
 * only holds plaintext values in memory. persistCredentials encrypts and writes those values, and
 * getLogin and getPassword read and decrypt them. Each cipher key is a fixed prefix plus the creds
 * id. setCredsIdDelegate has to run before every other method except cacheCredentials, because
 * reading the uninitialized lateinit delegate throws.
 */
package app.login.data

import ai.meldavex.mobile.framework.exported.delegates.CredsIdDelegate
import logging.Logger

class CredentialsStore(
    private val preferences: PreferencesLoginStore,
    private val cipher: CredentialsCipher
) : LoginInfoRepository {

    private var username: String? = null
    private var password: String? = null
    private lateinit var credsIdDelegate: CredsIdDelegate

    override fun setCredsIdDelegate(delegate: CredsIdDelegate) {
        credsIdDelegate = delegate
    }

    override fun clearCredentials() {
        username = null
        password = null
        // clear() wipes the whole file for this id, so the wasLoggedInLastTime flag is erased
        // along with the credentials.
        preferences.getPreferences(credsIdDelegate.credsId).edit().clear().apply()
    }

    override fun persistCredentials() {
        Logger.log("Saving credentials")
        val encryptedLogin = username?.let { 
            cipher.encrypt(it, "credentials_key_login" + credsIdDelegate.credsId) 
        }
        val encryptedPassword = password?.let { 
            cipher.encrypt(it, "credentials_key_pass" + credsIdDelegate.credsId) 
        }
        
        // A field that was never cached is left out, so its previously stored value survives;
        // commit() writes synchronously before returning.
        preferences.getPreferences(credsIdDelegate.credsId).edit().apply {
            if (encryptedLogin != null) putString("login", encryptedLogin)
            if (encryptedPassword != null) putString("password", encryptedPassword)
        }.commit()
    }

    override fun getPassword(): String {
        val encrypted = preferences.getPreferences(credsIdDelegate.credsId).getString("password", "")!!
        return cipher.decrypt(encrypted, "credentials_key_pass" + credsIdDelegate.credsId)
    }

    override fun hasSavedCredentials(): Boolean {
        val savedLogin = preferences.readLogin(credsIdDelegate.credsId)
        
        // Stored credentials without the marker are re-saved through the cipher
        if (savedLogin != "" && !savedLogin.contains("_lcbosaq_")) {
            // The raw password must be read before clearCredentials wipes the file; both raw
            // values are then cached and persisted in encrypted form.
            val savedPassword = preferences.getPreferences(credsIdDelegate.credsId).getString("password", "")!!
            clearCredentials()
            username = savedLogin
            password = savedPassword
            persistCredentials()
        }

        return getLogin().isNotEmpty() && getPassword().isNotEmpty()
    }

    override fun setWasLoggedInLastTime(state: Boolean) {
        Logger.log("LoginInfoRepo - wasLoggedInLastTime submitted, is now $state")
        preferences.getPreferences(credsIdDelegate.credsId).edit()
            .putBoolean("wasLoggedInLastTime", state).apply()
    }

    override fun wasLoggedInLastTime(): Boolean {
        val result = preferences.getPreferences(credsIdDelegate.credsId)
            .getBoolean("wasLoggedInLastTime", false)
        Logger.log("LoginInfoRepo - wasLoggedInLastTime requested, is $result")
        return result
    }

    override fun cacheCredentials(login: String, password: String) {
        Logger.log("Presaving credentials")
        // Empty arguments are ignored, so a value cached earlier stays in place.
        if (login.isNotEmpty()) {
            Logger.log("Saving login $login")
            this.username = login
        }
        if (password.isNotEmpty()) {
            Logger.log("Saving password (no, we do not print it here)")
            this.password = password
        }
    }

    override fun getLogin(): String {
        val encrypted = preferences.readLogin(credsIdDelegate.credsId)
        return cipher.decrypt(encrypted, "credentials_key_login" + credsIdDelegate.credsId)
    }
}
