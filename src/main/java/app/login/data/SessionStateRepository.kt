package app.login.data

import ai.meldavex.mobile.framework.data.login.LoginEventListener
import app.login.injection.LoginState

/**
 * The login state of the session, fed by the login-state script, and the listeners it informs.
 */
interface SessionStateRepository {
    fun setTimeout(timeout: Double)
    fun getTimeout(): Double
    fun getState(): LoginState?
    fun updateState(newState: LoginState)
    fun markNotLoggedIn()
    fun beginLoginAttempt()
    fun cancelLoginAttempt()
    fun setLoggedIn(loggedIn: Boolean)
    fun isLoggedIn(): Boolean
    fun addListener(listener: LoginEventListener)
    fun removeListener(listener: LoginEventListener)
    fun reset()
}
