/*
 * Builds a CredentialsStore on PreferencesLoginStore and CredentialsCipher, with
 * FakeAndroidKeyStore installed first so the cipher's keys live in memory. The creds id is read
 * from a mutable field, so a test can switch configs partway through. The file helper opens the
 * preferences file for an id ("login_info" plus the id), so the tests can inspect the raw stored
 * text. Submitted logins stay cached until persistCredentials writes them encrypted. Plain values
 * already in the file are rewritten encrypted on first read, and clearing the session empties the
 * file.
 */
package app.login.data

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.core.LoginSessionController
import app.login.js.handlers.LoginWebHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CredentialsStoreTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private var credsId = "7"
    private lateinit var store: CredentialsStore

    @Before
    fun setUp() {
        // Installed before the store is built; this also drops keys left by earlier tests.
        FakeAndroidKeyStore.install()
        store = CredentialsStore(PreferencesLoginStore(context), CredentialsCipher())
        // The lambda reads credsId on each call, so changing the field sends later reads to
        // another file.
        store.setCredsIdDelegate { credsId }
    }

    private fun file(id: String) = context.getSharedPreferences("login_info$id", Context.MODE_PRIVATE)

    @Test
    fun submittedLoginIsStoredEncryptedPerCredsIdAndReadBack() {
        LoginWebHandler(store).onLoginSubmitted("anna@shop.example", "s3cret")
        // onLoginSubmitted only caches; nothing is saved before persistCredentials.
        assertFalse(store.hasSavedCredentials())

        store.persistCredentials()

        val saved = file("7").getString("login", "")!!
        // The stored login carries the marker and not the plain address, and the password is not
        // stored as plain text either.
        assertTrue(saved.contains("_lcbosaq_"))
        assertFalse(saved.contains("anna"))
        assertFalse(file("7").getString("password", "")!!.contains("s3cret"))
        assertTrue(store.hasSavedCredentials())
        assertEquals("anna@shop.example", store.getLogin())
        assertEquals("s3cret", store.getPassword())

        // Another config's creds id has its own file, empty here.
        credsId = "8"
        // With id "8" the store reads login_info8, which this test never wrote.
        assertFalse(store.hasSavedCredentials())
        assertEquals("", store.getLogin())
    }

    @Test
    fun anEmptySubmitKeepsTheValueCachedBefore() {
        val handler = LoginWebHandler(store)
        handler.onLoginSubmitted("anna", "first")
        // The empty login keeps the cached one while the password is replaced, so the store ends
        // up with the first login and the second password.
        handler.onLoginSubmitted("", "second")
        store.persistCredentials()
        assertEquals("anna", store.getLogin())
        assertEquals("second", store.getPassword())
    }

    @Test
    fun plainValuesFromAnOlderVersionAreEncryptedOnFirstRead() {
        // commit writes synchronously, so the store sees these plain values at once.
        file("7").edit().putString("login", "bob").putString("password", "pw").putBoolean("wasLoggedInLastTime", true).commit()

        assertTrue(store.hasSavedCredentials())

        // After the first read, the raw login value is stored in encrypted form.
        assertTrue(file("7").getString("login", "")!!.contains("_lcbosaq_"))
        assertEquals("bob", store.getLogin())
        assertEquals("pw", store.getPassword())
    }

    @Test
    fun clearingTheUserSessionForgetsTheStoredLogin() {
        LoginWebHandler(store).onLoginSubmitted("anna", "pw")
        store.persistCredentials()
        store.setWasLoggedInLastTime(true)
        // The session controller reads the same store, so the user id is the stored login.
        val session = LoginSessionController(store)
        assertEquals("anna", session.getUserId())

        session.clearUserCredentials()

        assertFalse(store.hasSavedCredentials())
        assertFalse(store.wasLoggedInLastTime())
        // Every key is gone, including the logged-in-last-time flag.
        assertTrue(file("7").all.isEmpty())
    }
}
