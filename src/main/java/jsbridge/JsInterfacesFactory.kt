package jsbridge

import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import app.config.Config
import app.login.data.LoginInfoRepository
import app.login.js.handlers.LoginWebHandler
import app.login.js.handlers.NoOpLoginHandler
import app.login.js.handlers.SessionJsInterface
import util.hasLogin

/** Makes the JS interfaces that every section gets. */
class JsInterfacesFactory(private val loginInfoRepository: LoginInfoRepository) {

    /** The login form's interface (FABuildLoginInterface); it keeps nothing without a login config. */
    fun createConfigInterface(config: Config): JsInterfaceInjection =
        if (hasLogin(config)) LoginWebHandler(loginInfoRepository) else NoOpLoginHandler()

    /** The session interface (FABuildSessionInterface) that the login-state scripts report to. */
    fun createCommonInterface(): JsInterfaceInjection = SessionJsInterface()
}
