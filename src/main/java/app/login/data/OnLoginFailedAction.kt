/*
 * Calls onLoginFailed on a listener, so listeners.forEach(OnLoginFailedAction) notifies each
 * registered one.
 */
package app.login.data

import ai.meldavex.mobile.framework.data.login.LoginEventListener

internal object OnLoginFailedAction : (LoginEventListener) -> Unit {
    override fun invoke(listener: LoginEventListener) {
        listener.onLoginFailed()
    }
}
