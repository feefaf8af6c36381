package app.multistep.login

import ai.meldavex.mobile.framework.data.login.LoginEventListener
import ai.meldavex.mobile.framework.section.listeners.LoginSectionListener
import app.core.notifyEach

/**
 * Ends the persistent-login restore at its outcome: logged in, or failed and left to the content.
 */
class PersistentLoginObserver(private val controller: PersistentLoginController) : LoginEventListener() {

    override fun onLoggedIn() = finish()

    override fun onLoginSuccessful() = finish()

    override fun onLoginFailed() = finish()

    override fun onLoginRequired() = finish()

    private fun finish() {
        if (controller.loggedIn) return
        controller.loggedIn = true
        controller.listeners.notifyEach { listener: LoginSectionListener ->
            listener.onLoginProcessFinished()
        }
    }
}
