package app.multistep.login

import ai.meldavex.mobile.framework.data.login.LoginEventListener
import ai.meldavex.mobile.framework.section.listeners.LoginSectionListener
import app.core.notifyEach
import app.login.data.SessionStateRepository

/**
 * Ends the forced login once the session is logged in. A failed or required login lets the login
 * page show, for the user to log in there.
 */
class MultiStepLoginObserver(
    private val controller: MultiStepLoginController,
    sessionStateRepository: SessionStateRepository
) : LoginEventListener() {

    override fun onLoggedIn() = finish()

    override fun onLoginSuccessful() = finish()

    override fun onLoginFailed() {
        controller.loggedIn = true
    }

    override fun onLoginRequired() {
        controller.loggedIn = true
    }

    private fun finish() {
        controller.loggedIn = true
        controller.listeners.notifyEach { listener: LoginSectionListener ->
            listener.onLoginProcessFinished()
        }
    }
}
