/*
 * Turns the config's CSS items, scripts, selectors to hide and login settings, along with the
 * app's own asset file names, into page injections. Single results come as one JsInjection or
 * JsInjectionTyped. List results come as ArrayLists, which fit InjectionBucket.addInjections as
 * they are.
 */
package app.login.injection

import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionTyped
import app.config.Config
import app.config.ConfigCssItem
import app.config.ConfigScript
import app.config.ConfigSelectorToRemove
import app.login.data.SessionStateRepository

/** Builds the page injections that the config and the app's assets ask for. */
interface LoginInjectionSource {
    fun getInterfaceInjection(): JsInjectionTyped
    fun getInterfaceLoginStateInjection(): JsInjectionTyped
    fun getInterfaceExportedApiInjection(): JsInjectionTyped
    /** The app's JS files (setAssetFileNames) and CSS files (setCssFileNames). */
    fun getAssetInjections(): ArrayList<JsInjection>
    fun getCssInjections(css: ArrayList<ConfigCssItem>): ArrayList<JsInjection>
    fun getSubmitListenerInjections(config: Config): ArrayList<JsInjection>
    fun getHideElementsInjections(selectors: ArrayList<ConfigSelectorToRemove>): ArrayList<JsInjection>
    fun getScriptInjections(scripts: ArrayList<ConfigScript>): ArrayList<JsInjection>
    fun setCssFileNames(fileNames: ArrayList<String>)
    fun setAssetFileNames(assetFileNames: ArrayList<String>)
    fun getLoginInjection(config: Config): JsInjection
    fun getFirstStageInjections(config: Config): List<JsInjection>
    fun getLoginStateInjection(config: Config): JsInjection
    /**
     * The login-state script's reports feed the given SessionStateRepository, the store that turns
     * them into login events through updateState.
     */
    fun createLoginStateInjection(config: Config, sessionStateRepository: SessionStateRepository): JsInjection
    fun getBiometricsLoginInjection(config: Config): JsInjection
    fun getBiometricsStarterInjection(requestCode: Int, config: Config): JsInjection
}
