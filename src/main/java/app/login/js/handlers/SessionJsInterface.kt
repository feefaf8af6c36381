package app.login.js.handlers

import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import app.login.data.SessionStateRepository
import app.login.injection.LoginState
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Lets the page report its login state itself (window.FABuild.login.setLoggedIn in
 * interface_exported_api.js), as the login-state script does.
 */
class SessionJsInterface : JsInterfaceInjection, KoinComponent {

    override fun getName(): String = "FABuildSessionInterface"

    @JavascriptInterface
    fun setLoggedIn(loggedIn: Boolean) {
        // JS interface calls come on a background thread; the listeners run on the main one.
        Handler(Looper.getMainLooper()).post {
            get<SessionStateRepository>().updateState(if (loggedIn) LoginState.IS_LOGGED_IN else LoginState.IS_NOT_LOGGED_IN)
        }
    }
}
