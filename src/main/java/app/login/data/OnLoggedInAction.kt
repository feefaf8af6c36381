/*
 * Calls onLoggedIn on a listener, so listeners.forEach(OnLoggedInAction) notifies each one.
 */
package app.login.data

import ai.meldavex.mobile.framework.data.login.LoginEventListener

internal object OnLoggedInAction : (LoginEventListener) -> Unit {
    override fun invoke(listener: LoginEventListener) {
        listener.onLoggedIn()
    }
}
