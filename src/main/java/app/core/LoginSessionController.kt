/*
 * Implements UserSessionController by delegating to LoginInfoRepository, whose stored login serves
 * as the user id.
 */
package app.core

import ai.meldavex.mobile.framework.exported.controllers.UserSessionController
import app.login.data.LoginInfoRepository

class LoginSessionController(
    private val loginInfoRepository: LoginInfoRepository
) : UserSessionController {

    override fun clearUserCredentials() {
        loginInfoRepository.clearCredentials()
    }

    override fun getUserId(): String {
        return loginInfoRepository.getLogin()
    }
}
