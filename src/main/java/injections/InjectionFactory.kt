/*
 * Declares a contract only. Fixed-role injections take no input, the list builders take script,
 * style or plugin names, and the config-based builders take an AppConfig; each implementation
 * decides what it produces.
 */
package injections

import ai.meldavex.mobile.framework.js.injections.JsInjection
import config.AppConfig

/**
 * Makes the injections that PageConfigMapper registers for each page.
 */
interface InjectionFactory {
    fun coreInjection(): JsInjection

    fun bridgeInjection(): JsInjection

    fun viewportInjection(): JsInjection

    fun defaultInjections(): List<JsInjection>

    fun scriptInjections(scripts: List<String>): List<JsInjection>

    fun styleInjections(styles: List<String>): List<JsInjection>

    fun pluginInjections(plugins: List<String>): List<JsInjection>

    fun configInjections(config: AppConfig): List<JsInjection>

    fun themeInjection(config: AppConfig): JsInjection

    fun settingsInjection(config: AppConfig): JsInjection

    /**
     * The only builder that is given a page index as well as the config.
     */
    fun pageIndexInjection(pageIndex: Int, config: AppConfig): JsInjection

    fun navigationInjection(config: AppConfig): JsInjection

    fun navigationBarInjections(config: AppConfig): List<JsInjection>
}
