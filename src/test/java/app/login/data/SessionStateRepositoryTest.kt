/*
 * Builds a SessionStateRepositoryImpl over a CredentialsStore fixed to creds id "1", with
 * FakeAndroidKeyStore installed, and records each LoginEventListener callback as a word in events.
 * States reach the repository either through LoginStateInjection's result handler, as the page
 * script's JSON answer, or directly through updateState. Each test checks which events follow, and
 * that depends on whether a login is stored and on the logged-in-last-time flag.
 */
package app.login.data

import ai.meldavex.mobile.framework.data.login.LoginEventListener
import android.app.Application
import org.robolectric.RuntimeEnvironment
import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import app.login.injection.LoginState
import app.login.injection.LoginStateInjection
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
class SessionStateRepositoryTest {

    private val events = mutableListOf<String>()
    private val recorder = object : LoginEventListener() {
        override fun onLoggedIn() { events += "loggedIn" }
        override fun onLoginSuccessful() { events += "loginSuccessful" }
        override fun onLoginRequired() { events += "loginRequired" }
        override fun onLoggedOut() { events += "loggedOut" }
        override fun onLoginFailed() { events += "loginFailed" }
        override fun onReLoginRequired() { events += "reLoginRequired" }
    }
    private lateinit var store: CredentialsStore
    private lateinit var repository: SessionStateRepositoryImpl

    @Before
    fun setUp() {
        FakeAndroidKeyStore.install()
        store = CredentialsStore(PreferencesLoginStore(RuntimeEnvironment.getApplication()), CredentialsCipher())
        store.setCredsIdDelegate { "1" }
        repository = SessionStateRepositoryImpl(store)
        // Called before the listener is added, so nothing from this call reaches events.
        repository.setLoggedIn(true)
        repository.addListener(recorder)
    }

    /**
     * Caches and then persists, so the store holds a saved login.
     */
    private fun saveLogin() {
        store.cacheCredentials("anna", "pw")
        store.persistCredentials()
    }

    @Test
    fun scriptResultsReachTheListenersAsLoginEvents() {
        val injection = LoginStateInjection("FABuild.internal.login.genericLoginState();", repository)
        // Calls the injection's result handler with a runner that does nothing.
        val result = { value: String -> injection.getResultHandler()(value, InjectionRunner { }) }
        // Trace: the first isNotLoggedIn gives loginRequired, and the repeat gives nothing.
        // isLoggedIn gives loginSuccessful and sets the flag, and the isNotLoggedIn after it gives
        // loggedOut and clears the flag. loginError gives loginFailed, and null gives no event.
        result("\"isNotLoggedIn\"")
        result("\"isNotLoggedIn\"")
        result("\"isLoggedIn\"")
        assertTrue(store.wasLoggedInLastTime())
        result("\"isNotLoggedIn\"")
        assertFalse(store.wasLoggedInLastTime())
        result("\"loginError\"")
        result("null")

        assertEquals(listOf("loginRequired", "loginSuccessful", "loggedOut", "loginFailed"), events)
        // The null answer leaves the state at the last real one.
        assertEquals(LoginState.LOGIN_ERROR, repository.getState())
    }

    @Test
    fun aSessionAlreadyLoggedInAtStartIsReportedAsLoggedIn() {
        // A first IS_LOGGED_IN reports loggedIn rather than loginSuccessful.
        repository.updateState(LoginState.IS_LOGGED_IN)
        assertEquals(listOf("loggedIn"), events)
    }

    @Test
    fun aReLoginThatSucceedsInTimeIsALoginSuccess() {
        saveLogin()
        store.setWasLoggedInLastTime(true)
        repository.beginLoginAttempt()
        // With a saved login and the flag set, losing the session reports reLoginRequired.
        repository.updateState(LoginState.IS_NOT_LOGGED_IN)
        // The login that follows within the attempt reports loginSuccessful.
        repository.updateState(LoginState.IS_LOGGED_IN)
        assertEquals(listOf("reLoginRequired", "loginSuccessful"), events)
    }

    @Test
    fun withoutAStoredLoginAnExpiredSessionIsPlainLoginRequired() {
        store.setWasLoggedInLastTime(true)
        // The flag is set but no login is stored, so the event is loginRequired.
        repository.updateState(LoginState.IS_NOT_LOGGED_IN)
        assertEquals(listOf("loginRequired"), events)
    }
}
