/*
 * Picks the JavaScript injection for a page from the login config. A LoginWebHandler backed by the
 * credential repository is used when form detection is on and one of these asks for it: username
 * pre-fill, biometrics, a persistent login config, or a force-pre-login config with persistent
 * login enabled. Every other case gets a NoOpLoginHandler.
 */
package app.login.js

import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import app.config.Config
import app.config.ConfigLoginForcePreLogin
import app.config.ConfigLoginPersistent
import app.login.data.LoginInfoRepository
import app.login.js.handlers.LoginWebHandler
import app.login.js.handlers.NoOpLoginHandler
import app.login.js.handlers.SessionJsInterface

class LoginJsInjectionFactory(private val loginInfoRepository: LoginInfoRepository) : JsInjectionFactory {

    override fun createInjection(config: Config): JsInterfaceInjection {
        val loginData = config.login?.getLoginSettings()
        
        return when {
            loginData == null -> NoOpLoginHandler()
            !loginData.isFormDetectionEnabled -> NoOpLoginHandler()
            loginData.shouldPreFillUserName -> LoginWebHandler(loginInfoRepository)
            loginData.isBiometricsEnabled -> LoginWebHandler(loginInfoRepository)
            else -> when (val login = config.login) {
                is ConfigLoginPersistent -> LoginWebHandler(loginInfoRepository)
                is ConfigLoginForcePreLogin -> {
                    if (login.isPersistentLoginEnabled) {
                        LoginWebHandler(loginInfoRepository)
                    } else {
                        NoOpLoginHandler()
                    }
                }
                else -> NoOpLoginHandler()
            }
        }
    }

    override fun createJsInterface(): SessionJsInterface = SessionJsInterface()
}
