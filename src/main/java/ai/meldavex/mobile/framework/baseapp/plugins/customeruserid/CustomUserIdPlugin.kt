/*
 * Registers a lifecycle listener that waits until the web sections are ready. It then adds
 * CustomUserIdInterface to the first section controller and queues two script injections. These
 * call setUserId and enableZoom on window.BryjBuildCustom in the page. All the work happens in
 * that listener, so register must be called for anything to be set up.
 */
package ai.meldavex.mobile.framework.baseapp.plugins.customeruserid

import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkLifecycleListener
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionTyped
import ai.meldavex.mobile.framework.section.WebSectionController

class CustomUserIdPlugin: Plugin {
    override val id: String = "custom_user_id"

    override val info: Plugin.Info = Plugin.Info(
        version = "1",
        apiVersion = "1"
    )

    override fun register(accessPoint: PluginAccessPoint, config: String) {
        accessPoint.setSdkLifecycleListener(object : SdkLifecycleListener {
            override fun onSectionsReady(controllers: List<WebSectionController>) {
                super.onSectionsReady(controllers)
                // Only the first controller is used, and an empty list throws
                // IndexOutOfBoundsException here.
                val controller = controllers[0]
                // The interface is added before the injections are queued, on the same controller.
                controller.addInterface(CustomUserIdInterface())
                setUserId(controller)
                enableZoom(controller)
            }
        })
    }

    /**
     * Left empty: nothing is kept that would need releasing.
     */
    override fun unregister() {

    }

    private fun enableZoom(controller: WebSectionController) {
        // The RunType.End injection calls into the page, so window.BryjBuildCustom must exist
        // there for the call to succeed.
        val injection = JsInjectionTyped("window.BryjBuildCustom.enableZoom();", JsInjection.RunType.End)
        controller.addInjection(injection)
    }

    private fun setUserId(controller: WebSectionController) {
        val injection = JsInjectionTyped("window.BryjBuildCustom.setUserId();", JsInjection.RunType.End)
        controller.addInjection(injection)
    }

    /**
     * Left empty: this plugin needs no global access point, only the per-section one.
     */
    override suspend fun initialize(globalAccessPoint: GlobalPluginAccessPoint) {

    }
}
