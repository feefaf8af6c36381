/*
 * Calls onLoggedOut on a listener, so listeners.forEach(OnLoggedOutAction) notifies each one.
 */
package app.login.data

import ai.meldavex.mobile.framework.data.login.LoginEventListener

internal object OnLoggedOutAction : (LoginEventListener) -> Unit {
    override fun invoke(listener: LoginEventListener) {
        listener.onLoggedOut()
    }
}
