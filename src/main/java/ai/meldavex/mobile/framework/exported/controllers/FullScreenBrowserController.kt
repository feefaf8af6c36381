package ai.meldavex.mobile.framework.exported.controllers

import ai.meldavex.mobile.framework.interceptors.RequestInterceptor
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection

/**
 * The full-screen browser, as plugins reach it: its page, its scripts and closing it.
 */
interface FullScreenBrowserController {
    fun closeBrowser()
    fun getCurrentUrl(): String?
    fun addScripts(injections: List<JsInjection>)
    fun runScriptOnce(injection: JsInjectionSingleShot)
    fun addInterceptors(interceptors: List<RequestInterceptor>)
    fun addJsInterfaces(interfaces: List<JsInterfaceInjection>)
}
