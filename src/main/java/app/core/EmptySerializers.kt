package app.core

import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import app.config.ConfigLoginStrategy
import app.login.data.LoginInfoRepository
import org.json.JSONObject

/** Helpers that the bridge and the injections share. */
object EmptySerializers {
    /** A script result without the quotes that evaluateJavascript puts around a string. */
    fun normalizeResult(result: String): String = result.removePrefix("\"").removeSuffix("\"")

    fun <T> applyToEach(items: Iterable<T>, action: (T) -> Unit) {
        items.notifyEach(action)
    }

    /** A login in two steps: the password is asked on a second form, with its own selectors. */
    fun isAuthWithTwoStep(login: ConfigLoginStrategy): Boolean = login.i0().authSelectorsSecondStage != null

    /** Fills the found login form with the stored login and submits it (interface.js). */
    fun loginInfoSingleShot(loginInfoRepository: LoginInfoRepository) = JsInjectionSingleShot({
        "window.FABuild.internal.fillLoginForm(" + JSONObject.quote(loginInfoRepository.getLogin()) + ", " +
            JSONObject.quote(loginInfoRepository.getPassword()) + ", true);"
    })
}
