/*
 * Calls onLoginRequired on a listener, so listeners.forEach(OnLoginRequiredAction) notifies each
 * registered one.
 */
package app.login.data

import ai.meldavex.mobile.framework.data.login.LoginEventListener

internal object OnLoginRequiredAction : (LoginEventListener) -> Unit {
    override fun invoke(listener: LoginEventListener) {
        listener.onLoginRequired()
    }
}
