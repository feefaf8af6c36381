package app.login.js.handlers

import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import android.webkit.JavascriptInterface

/**
 * The login handler when form detection is off: a submitted form is not kept.
 */
class NoOpLoginHandler : JsInterfaceInjection {

    override fun getName(): String = LOGIN_INTERFACE_NAME

    @JavascriptInterface
    fun onLoginSubmitted(login: String?, password: String?) {}
}
