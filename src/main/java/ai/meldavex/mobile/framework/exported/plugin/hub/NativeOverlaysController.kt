package ai.meldavex.mobile.framework.exported.plugin.hub

import ai.meldavex.mobile.framework.R
import android.view.View
import android.view.ViewGroup
import android.app.Activity as c

class NativeOverlaysController {
    private val context: c

    public constructor(context: c) {
        this.context = context
    }

    /**
     * The container is looked up on every call, not cached, so the activity's current layout must
     * hold user_overlay_container.
     */
    public fun addFullscreenOverlay(view: View) {
        val fullScreenContainer =
            context.findViewById<ViewGroup>(R.id.user_overlay_container)

        fullScreenContainer.addView(view)
    }

    public fun removeFullscreenOverlay(view: View) {
        val fullScreenContainer =
            context.findViewById<ViewGroup>(R.id.user_overlay_container)

        fullScreenContainer.removeView(view)
    }
}
