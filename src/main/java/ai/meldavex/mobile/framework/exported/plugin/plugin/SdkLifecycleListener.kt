/*
 * Callbacks for when the login section or the full set of sections is ready. The defaults pass
 * this listener and the controllers to SectionListenerKt.
 */
package ai.meldavex.mobile.framework.exported.plugin.plugin

import ai.meldavex.mobile.framework.section.WebSectionController
import app.sections.SectionListenerKt

interface SdkLifecycleListener {
    fun onLoginSectionReady(controller: WebSectionController) {
        SectionListenerKt.notifyController(this, controller)
    }

    fun onSectionsReady(controllers: List<WebSectionController>) {
        SectionListenerKt.notifyControllers(this, controllers)
    }
}
