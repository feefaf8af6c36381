/*
 * Implements FullScreenBrowserController by delegating to the owning MainScreenActivity.
 * closeBrowser goes through the activity, and every other call goes to its fullScreenBrowserView.
 * Those other calls dereference the view with !!, so they may only be made while the view exists;
 * otherwise they throw a NullPointerException.
 */
package ai.meldavex.mobile.framework

import ai.meldavex.mobile.framework.exported.controllers.FullScreenBrowserController
import ai.meldavex.mobile.framework.interceptors.RequestInterceptor
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection

class MainScreenBrowserController(
    val activity: MainScreenActivity
) : FullScreenBrowserController {

    override fun closeBrowser() {
        activity.closeFullScreenBrowser()
    }

    /**
     * Passes through whatever URL the view reports, which may be null.
     */
    override fun getCurrentUrl(): String? =
        activity.fullScreenBrowserView!!.getCurrentUrl()

    override fun addScripts(injections: List<JsInjection>) {
        activity.fullScreenBrowserView!!.addScripts(injections)
    }

    override fun runScriptOnce(injection: JsInjectionSingleShot) {
        activity.fullScreenBrowserView!!.run(injection)
    }

    override fun addInterceptors(interceptors: List<RequestInterceptor>) {
        activity.fullScreenBrowserView!!.addInterceptors(interceptors)
    }

    override fun addJsInterfaces(interfaces: List<JsInterfaceInjection>) {
        activity.fullScreenBrowserView!!.addJsInterfaces(interfaces)
    }
}
