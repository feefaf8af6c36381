package injections

import ai.meldavex.mobile.framework.js.injections.JsInjection
import app.config.Config
import app.config.ConfigScript
import app.login.data.SessionStateRepository
import app.login.injection.LoginInjectionSource

/**
 * The app's own injections under the presenter's names: the page interfaces (interface.js and
 * interface_login_state.js), the JS and CSS files of the app and its plugins, and the login
 * scripts of the config.
 */
class InjectionsProvider(private val source: LoginInjectionSource) {

    fun setJsFileNames(names: List<String>) = source.setAssetFileNames(ArrayList(names))

    fun setCssFileNames(names: List<String>) = source.setCssFileNames(ArrayList(names))

    fun commonInjection(): JsInjection = source.getInterfaceInjection()

    fun loginCheckInjection(): JsInjection = source.getInterfaceLoginStateInjection()

    fun fileInjections(): List<JsInjection> = source.getAssetInjections()

    /** The login form scripts of the config: the exported API, the submit listeners and the pre-fill. */
    fun loginFormInjections(config: Config): List<JsInjection> =
        listOf(source.getInterfaceExportedApiInjection()) +
            source.getSubmitListenerInjections(config) +
            source.getLoginInjection(config)

    /** The login scripts of the config: the login form's, then the fill of a kept login. */
    fun configInjections(config: Config): List<JsInjection> =
        loginFormInjections(config) + source.getFirstStageInjections(config)

    fun sectionLoginInjections(scripts: List<ConfigScript>): List<JsInjection> =
        source.getScriptInjections(ArrayList(scripts))

    /** The login-state script of the config, reporting to [check]. */
    fun loggedInCheckInjection(config: Config, check: SessionStateRepository): JsInjection =
        source.createLoginStateInjection(config, check)
}
