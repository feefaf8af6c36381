/*
 * Plugs the copy-and-share bridge into the app's first web section. Once sections are ready, it
 * registers a CopyAndShareJsInterfaceInjection bound to the activity captured in initialize. It
 * then adds a script injection that calls window.BryjBuildCustom.copyAndShare() with
 * RunType.Continuous. The interface is added before the injection, and both go on the same
 * controller.
 */
package ai.meldavex.mobile.framework.baseapp.plugins

import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkLifecycleListener
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionTyped
import ai.meldavex.mobile.framework.section.WebSectionController
import androidx.appcompat.app.AppCompatActivity

class CopyAndSharePlugin: Plugin {
    override val id: String
        get() = "copy_and_share"
    override val info: Plugin.Info = Plugin.Info("1","1")

    /**
     * Assigned in initialize and read when the sections become ready.
     */
    private lateinit var activity: AppCompatActivity
    override suspend fun initialize(point: GlobalPluginAccessPoint) {
        activity = point.activity
    }


    override fun register(accessPoint: PluginAccessPoint, config: String) {
        accessPoint.setSdkLifecycleListener(object: SdkLifecycleListener {

            override fun onSectionsReady(controllers: List<WebSectionController>) {
                super.onSectionsReady(controllers)
                // Only the first controller is used; an empty list makes this index throw
                // IndexOutOfBoundsException.
                val controller = controllers[0]
                controller.addInterface(CopyAndShareJsInterfaceInjection(activity))
                copyAndShare(controller)
            }
        })
    }

    private fun copyAndShare(controller: WebSectionController) {
        val javascript = "window.BryjBuildCustom.copyAndShare();"
        val injection = JsInjectionTyped(javascript, JsInjection.RunType.Continuous)
        controller.addInjection(injection)
    }

    override fun unregister() {
    }


}
