package app.login.js.handlers

import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import android.webkit.JavascriptInterface
import app.login.data.LoginInfoRepository

/**
 * Takes the user name and password that the page's login form submits (addLoginSubmitListener in
 * interface.js) and keeps them until the login succeeds.
 */
class LoginWebHandler(private val loginInfoRepository: LoginInfoRepository) : JsInterfaceInjection {

    override fun getName(): String = LOGIN_INTERFACE_NAME

    @JavascriptInterface
    fun onLoginSubmitted(login: String?, password: String?) {
        loginInfoRepository.cacheCredentials(login ?: "", password ?: "")
    }
}

/** The name the page scripts reach the login handler by. */
const val LOGIN_INTERFACE_NAME = "FABuildLoginInterface"
