/*
 * Adds four extension functions for web section controllers to SdkLifecycleListener. The two check
 * functions do nothing, and notifyController and notifyControllers only forward to their single or
 * list check counterpart.
 */
@file:JvmName("SectionListeners")

package app.sections

import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkLifecycleListener
import ai.meldavex.mobile.framework.section.WebSectionController

fun SdkLifecycleListener.checkController(controller: WebSectionController) {
    // No default behaviour.
}

fun SdkLifecycleListener.checkControllers(controllers: List<WebSectionController>) {
    // No default behaviour.
}

fun SdkLifecycleListener.notifyController(controller: WebSectionController) {
    checkController(controller)
}

fun SdkLifecycleListener.notifyControllers(controllers: List<WebSectionController>) {
    checkControllers(controllers)
}
