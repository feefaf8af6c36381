/*
 * Adds and removes caller views in the activity's user_overlay_container, looking the container up
 * anew on every call.
 */
package ai.meldavex.mobile.framework.exported.plugin.hub

import ai.meldavex.mobile.framework.R
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity

class NativeOverlaysController {
    private val context: AppCompatActivity

    public constructor(context: AppCompatActivity) {
        this.context = context
    }

    public fun addFullscreenOverlay(view: View) {
        // The !! throws a NullPointerException when the activity's current layout lacks this
        // container, for example before setContentView.
        val fullScreenContainer =
            context.findViewById<ViewGroup>(R.id.user_overlay_container)!!

        fullScreenContainer.addView(view)
    }

    public fun removeFullscreenOverlay(view: View) {
        val fullScreenContainer =
            context.findViewById<ViewGroup>(R.id.user_overlay_container)!!

        fullScreenContainer.removeView(view)
    }
}
