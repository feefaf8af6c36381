package app.config

import ai.meldavex.mobile.framework.js.injections.JsInjection
import kotlin.text.Regex as d_2

/**
 * Each script carries its own run type and urlPattern, set per entry.
 */
data class ConfigScript(
    val script: String,
    val execution: JsInjection.RunType,
    val urlPattern: d_2
)
