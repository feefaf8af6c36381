package ai.meldavex.build.plugin.nativemenu

import a9.a_2
import a9.l_2
import ai.meldavex.build.screentemplates.ScreenTemplates
import ai.meldavex.device.DebugActivity
import ai.meldavex.mobile.framework.baseapp.pushnotification.PushOptInPermissionPlugin
import android.view.View
import androidx.fragment.app.d0_2
import navbar.button.ButtonState

/**
 * Routes a click to the handler picked by [selector].
 */
class ClickDispatcher(
    @JvmField val selector: Int,
    @JvmField val target: Any?,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Each selector expects a specific target type, and a mismatched target throws
        // ClassCastException.
        when (selector) {
            0 -> NativeMenu.closeButtonClicked(target as NativeMenu, view)
            1 -> ScreenTemplates.onFirstButtonClick(target as a_2, view)
            2 -> DebugActivity.onCopyDeviceIdClick(target as DebugActivity, view)
            3 -> PushOptInPermissionPlugin.onAcceptClick(target as PushOptInPermissionPlugin, view)
            else -> {
                // Every selector other than 0 to 3 ends up here, negative values included.
                val owner = target as d0_2
                val listener = owner.a as l_2?
                if (listener != null) {
                    val currentState = owner.b as ButtonState
                    listener.invoke(currentState.item.value())
                }
            }
        }
    }
}
