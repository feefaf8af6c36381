/*
 * Pairs a script with its JsInjection run type and a URL-pattern regex.
 */
package app.config

import ai.meldavex.mobile.framework.js.injections.JsInjection

data class ConfigScript(
    val script: String,
    val execution: JsInjection.RunType,
    val urlPattern: Regex
)
