package injections

import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.emptyResultHandler
import data.VariableStore
import org.json.JSONObject

/**
 * Sets the page variable name when the page starts, to its value in the store or else to value.
 */
class VariableInjection(
    private val name: String,
    private val value: String,
    private val store: VariableStore,
) : JsInjection {
    override fun shouldBeCalled(url: String, runType: JsInjection.RunType): Boolean =
        runType == JsInjection.RunType.Start

    override fun getScript(): String =
        "window[" + JSONObject.quote(name) + "] = " + JSONObject.quote(store.get(name) ?: value) + ";"

    override fun getResultHandler(): (String, InjectionRunner) -> Unit = emptyResultHandler
}
