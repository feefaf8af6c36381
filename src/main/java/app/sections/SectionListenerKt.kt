package app.sections

import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkLifecycleListener
import ai.meldavex.mobile.framework.section.WebSectionController

/**
 * The static form of the SectionListener.kt extensions, under the name SdkLifecycleListener's
 * defaults call them by.
 */
object SectionListenerKt {
    @JvmStatic
    fun notifyController(listener: SdkLifecycleListener, controller: WebSectionController) =
        listener.notifyController(controller)

    @JvmStatic
    fun notifyControllers(listener: SdkLifecycleListener, controllers: List<WebSectionController>) =
        listener.notifyControllers(controllers)
}
