package app.login.js

import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import app.config.Config
import app.login.js.handlers.SessionJsInterface

/**
 * Makes the JS interfaces of the login: the form handler the config asks for, and the session one.
 */
interface JsInjectionFactory {
    fun createInjection(config: Config): JsInterfaceInjection
    fun createJsInterface(): SessionJsInterface
}
