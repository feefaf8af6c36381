/*
 * Calls onLoginSuccessful on a listener, so listeners.forEach(OnLoginSuccessfulAction) notifies
 * each registered one.
 */
package app.login.data

import ai.meldavex.mobile.framework.data.login.LoginEventListener

internal object OnLoginSuccessfulAction : (LoginEventListener) -> Unit {
    override fun invoke(listener: LoginEventListener) {
        listener.onLoginSuccessful()
    }
}
