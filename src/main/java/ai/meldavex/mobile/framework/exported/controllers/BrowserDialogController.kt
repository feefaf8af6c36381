/*
 * Gives plugins a handle on the browser dialog; the add methods take lists, so several scripts,
 * interceptors or interfaces can be added in one call.
 */
package ai.meldavex.mobile.framework.exported.controllers

import ai.meldavex.mobile.framework.exported.delegates.SectionUrlDelegate
import ai.meldavex.mobile.framework.interceptors.RequestInterceptor
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection

/**
 * The in-app browser dialog, as plugins reach it: its page, its scripts and closing it.
 */
interface BrowserDialogController {
    /**
     * Non-null, unlike FullScreenBrowserController.getCurrentUrl.
     */
    val currentUrl: String
    fun closeDialog()
    /**
     * Runs the shot a single time, unlike the injections given to addScripts.
     */
    fun runScriptOnce(injection: JsInjectionSingleShot)
    fun addScripts(injections: List<JsInjection>)
    fun addInterceptors(interceptors: List<RequestInterceptor>)
    fun addJsInterfaces(interfaces: List<JsInterfaceInjection>)
    fun setUserUrlDelegate(delegate: SectionUrlDelegate)
}
