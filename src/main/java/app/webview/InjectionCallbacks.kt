package app.webview

import ai.meldavex.mobile.framework.js.injections.JsInjection

/** Runs the injections that a JsInjector picks in the controller's web view. */
class InjectionCallbacks(private val controller: WebViewController) {
    fun run(injection: JsInjection) {
        controller.scriptHost.evaluateScript(injection.script, injection.resultHandler)
    }
}
