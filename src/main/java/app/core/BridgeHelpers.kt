package app.core

import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import app.config.ConfigLoginForcePreLogin
import app.config.ConfigLoginPersistent
import app.config.ConfigLoginStrategy
import app.login.data.LoginInfoRepository
import org.json.JSONObject

/** Helpers that the bridge and the injections share. */
object BridgeHelpers {
    /** A script result without the quotes that evaluateJavascript puts around a string. */
    fun normalizeResult(result: String): String = result.removePrefix("\"").removeSuffix("\"")

    fun <T> applyToEach(items: Iterable<T>, action: (T) -> Unit) {
        items.notifyEach(action)
    }

    /**
     * A login kept from run to run (the config's auto login): the stored credentials log in again
     * first, the user only next, as the login JS factory's persistent cases read it.
     */
    fun isAuthWithTwoStep(login: ConfigLoginStrategy): Boolean =
        login is ConfigLoginPersistent || (login is ConfigLoginForcePreLogin && login.isPersistentLoginEnabled)

    /** Fills the found login form with the stored login and submits it (interface.js). */
    fun loginInfoSingleShot(loginInfoRepository: LoginInfoRepository) = JsInjectionSingleShot({
        "window.FABuild.internal.fillLoginForm(" + JSONObject.quote(loginInfoRepository.getLogin()) + ", " +
            JSONObject.quote(loginInfoRepository.getPassword()) + ", true);"
    })
}
