package app.login.data

import ai.meldavex.mobile.framework.data.login.LoginEventListener

/**
 * Calls onReLoginRequired on a listener, so listeners.forEach(OnReLoginRequiredAction) notifies
 * each registered one.
 */
internal object OnReLoginRequiredAction : (LoginEventListener) -> Unit {
    override fun invoke(listener: LoginEventListener) {
        listener.onReLoginRequired()
    }
}
