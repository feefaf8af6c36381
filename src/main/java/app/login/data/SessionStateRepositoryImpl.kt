/*
 * Tracks the current login state and turns each state change into one listener callback, recording
 * in the store whether the user ended logged in. updateState is the entry point. It first advances
 * a timeout counter while an auto-login attempt runs, then maps the old and new states to an
 * action code and dispatches that code. beginLoginAttempt, cancelLoginAttempt and setLoggedIn set
 * the flags that auto-login depends on. reset clears the listeners and flags but keeps the last
 * state.
 */
package app.login.data

import ai.meldavex.mobile.framework.data.login.LoginEventListener
import logging.Logger
import app.login.injection.LoginState

class SessionStateRepositoryImpl(
    private val loginInfoRepository: LoginInfoRepository
) : SessionStateRepository {

    private var state: LoginState? = null
    private var loggedIn: Boolean = false
    private var loginAttemptActive: Boolean = false
    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners while a forEach dispatch is
     * running.
     */
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<LoginEventListener>()
    private var counter = 0
    private var timeout: Double = 30.0

    override fun setTimeout(timeout: Double) {
        this.timeout = timeout
    }

    override fun getTimeout(): Double = timeout

    override fun getState(): LoginState? = state

    override fun markNotLoggedIn() {
        updateState(LoginState.IS_NOT_LOGGED_IN)
    }

    override fun updateState(newState: LoginState) {
        // Each check asks the store again, and hasSavedCredentials may also re-save stored
        // credentials that lack the marker.
        val canAutoLogin = loginInfoRepository.wasLoggedInLastTime() && 
                loginInfoRepository.hasSavedCredentials() && 
                loggedIn

        if (canAutoLogin) {
            if (loginAttemptActive) {
                // The counter only grows on consecutive calls while an attempt is active;
                // otherwise it restarts at zero.
                counter++
            } else {
                counter = 0
            }

            // Gives up the running login attempt after timeout * 10 updates
            if (counter >= (timeout * 1000 / 100)) {
                // With the default timeout of 30.0 the threshold is 30.0 * 1000 / 100 = 300
                // counted calls. Clearing the last-session flag makes canAutoLogin false
                // afterwards, so counting stops.
                loginAttemptActive = false
                counter = 0
                listeners.forEach(OnLoginFailedAction)
                loginInfoRepository.setWasLoggedInLastTime(false)
            }
        }

        // The timeout check above still runs when the state does not change.
        if (state == newState) return

        val action = when (newState) {
            LoginState.IS_LOGGED_IN -> {
                // Here state differs from newState: a first state (null) gives onLoggedIn, and a
                // change from another state gives onLoginSuccessful.
                if (state != null && state != LoginState.IS_LOGGED_IN) 2 else 1
            }
            LoginState.IS_NOT_LOGGED_IN -> {
                when {
                    // Leaving the logged-in state is a logout; otherwise a possible auto-login
                    // gives re-login, and anything else gives login required.
                    state == LoginState.IS_LOGGED_IN -> 4
                    loginInfoRepository.wasLoggedInLastTime() && 
                    loginInfoRepository.hasSavedCredentials() && 
                    loggedIn -> 6
                    else -> 3
                }
            }
            LoginState.LOGIN_REQUIRED, LoginState.LOGIN_ERROR -> 5
            else -> 0
        }

        if (action == 0) return

        when (action) {
            1, 2 -> loginInfoRepository.setWasLoggedInLastTime(true)
            4 -> loginInfoRepository.setWasLoggedInLastTime(false)
        }

        when (action) {
            1 -> {
                Logger.log("SessionStateRepository - onLoggedIn()")
                listeners.forEach(OnLoggedInAction)
            }
            2 -> {
                Logger.log("SessionStateRepository - onLoginSuccessful()")
                listeners.forEach(OnLoginSuccessfulAction)
            }
            3 -> {
                Logger.log("SessionStateRepository - onLoginRequired()")
                listeners.forEach(OnLoginRequiredAction)
            }
            4 -> {
                Logger.log("SessionStateRepository - onLoggedOut")
                listeners.forEach(OnLoggedOutAction)
            }
            5 -> {
                listeners.forEach(OnLoginFailedAction)
                loginInfoRepository.setWasLoggedInLastTime(false)
            }
            6 -> {
                Logger.log("SessionStateRepository - onReLoginRequired()")
                listeners.forEach(OnReLoginRequiredAction)
            }
            else -> {}
        }

        // Re-login (6) keeps the attempt active, so the counter keeps running toward the timeout.
        if (action != 6) {
            loginAttemptActive = false
        }

        state = newState
    }

    override fun beginLoginAttempt() {
        loginAttemptActive = true
    }

    override fun cancelLoginAttempt() {
        loginAttemptActive = false
    }

    override fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
    }

    override fun isLoggedIn(): Boolean = loggedIn

    override fun addListener(listener: LoginEventListener) {
        listeners += listener
    }

    override fun removeListener(listener: LoginEventListener) {
        listeners -= listener
    }

    override fun reset() {
        listeners.clear()
        loggedIn = false
        timeout = 30.0
        loginAttemptActive = false
        counter = 0
    }
}
