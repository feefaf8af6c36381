/*
 * Adds or removes a view as a fullscreen overlay through the overlays controller passed in. Both
 * methods do nothing when given a null view.
 */
package ai.meldavex.build.plugin.nativescreenoptinnotifications

import ai.meldavex.mobile.framework.exported.plugin.hub.NativeOverlaysController

import android.view.View

internal open class NativeScreen(
    private val nativeOverlaysController: NativeOverlaysController
) {

    open fun dismiss(view: View?) {
        if (view != null) {
            nativeOverlaysController.removeFullscreenOverlay(view)
        }
    }

    open fun present(view: View?) {
        if (view != null) {
            nativeOverlaysController.addFullscreenOverlay(view)
        }
    }
}
