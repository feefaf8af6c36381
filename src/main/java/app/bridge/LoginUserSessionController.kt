/*
 * Implements the user session controller by passing the user id query and the credential clearing
 * straight to the login info repository; the user id is the stored login.
 */
package app.bridge

import ai.meldavex.mobile.framework.exported.controllers.UserSessionController
import app.login.data.LoginInfoRepository

internal class LoginUserSessionController(private val loginInfoRepo: LoginInfoRepository) : UserSessionController {

    override fun getUserId(): String {
        return loginInfoRepo.getLogin()
    }

    override fun clearUserCredentials() {
        loginInfoRepo.clearCredentials()
    }
}
