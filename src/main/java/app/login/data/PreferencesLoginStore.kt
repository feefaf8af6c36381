/*
 * Opens the private SharedPreferences file for a creds id, named by appending the id to a fixed
 * prefix, and reads its raw stored login.
 */
package app.login.data

import android.content.Context
import android.content.SharedPreferences

/**
 * The SharedPreferences file of each creds id.
 */
class PreferencesLoginStore(
    val context: Context
) {

    fun getPreferences(id: String): SharedPreferences {
        return context.getSharedPreferences("login_info$id", Context.MODE_PRIVATE)
    }

    fun readLogin(id: String): String {
        return getPreferences(id).getString("login", "")!!
    }
}
