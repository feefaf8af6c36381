/*
 * Counts app sessions in persistent preferences and may show a fullscreen overlay asking the user
 * to allow notifications. Each initialize call adds one to the session count. Once sections are
 * ready, the overlay appears if the device runs API 33 or higher, POST_NOTIFICATIONS is not yet
 * granted, and the session count is 1 or a multiple of MAX_SESSIONS_COUNT. "Allow" requests the
 * permission, and "not now" removes the overlay; both notify the optional callback. initialize
 * must run before the sections become ready, because globalAccessPoint and preferences are
 * lateinit and would throw if read first.
 */
package ai.meldavex.mobile.framework.baseapp.pushnotification

import ai.meldavex.mobile.framework.baseapp.PermissionController
import ai.meldavex.mobile.framework.baseapp.PermissionsPreferences
import ai.meldavex.mobile.framework.baseapp.R
import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkLifecycleListener
import ai.meldavex.mobile.framework.section.WebSectionController
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * The optional callback gets onPushOptInConfirmation from either button. If it is null, the
 * buttons only do their permission or overlay work.
 */
class PushOptInPermissionPlugin(private var pushInterface: PushOptInCallbackInterface? = null) : Plugin {

    private lateinit var globalAccessPoint: GlobalPluginAccessPoint
    /**
     * Holds the inflated overlay so that the not-now handler can remove the same view that was
     * added.
     */
    private var initialOptInScreen: ViewGroup? = null
    private var permissionController: PermissionController? = null
    private lateinit var preferences: PermissionsPreferences


    override val id: String = "push_opt_in_permission"

    override val info: Plugin.Info = Plugin.Info(
        version = "1.0.0",
        apiVersion = "1"
    )

    override suspend fun initialize(globalAccessPoint: GlobalPluginAccessPoint) {
        this.globalAccessPoint = globalAccessPoint
        this.preferences = PermissionsPreferences(globalAccessPoint.activity)
        permissionController = PermissionController(globalAccessPoint.activity)
        // The first launch reads 1 here, so the rationale can show in the very first session.
        preferences.sessionCount = preferences.sessionCount + 1
    }

    override fun register(accessPoint: PluginAccessPoint, config: String) {
        accessPoint.setSdkLifecycleListener(object : SdkLifecycleListener {
            override fun onSectionsReady(controllers: List<WebSectionController>) {
                super.onSectionsReady(controllers)
                if (shouldDisplayPushNotificationRationale()) {
                    globalAccessPoint.nativeOverlaysController.addFullscreenOverlay(createOptInScreen())
                }
            }
        })
    }

    override fun unregister() {
        // Do nothing
    }

    fun shouldDisplayPushNotificationRationale(): Boolean {
        // S_V2 is API 32, so this check needs API 33 or higher, where POST_NOTIFICATIONS is a
        // runtime permission. For example, with a modulus of 3, sessions 1, 3, 6 and 9 qualify,
        // but sessions 2, 4 and 5 do not.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 && !isPermissionGranted() &&
                (preferences.sessionCount == 1 || preferences.sessionCount % PermissionsPreferences.MAX_SESSIONS_COUNT == 0)
    }

    private fun isPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            globalAccessPoint.activity,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestPushPermissionIfNeeded() {
        // The request runs in the activity's lifecycleScope, so it is cancelled if the activity is
        // destroyed.
        globalAccessPoint.activity.lifecycleScope.launch {
            globalAccessPoint.permissionController.requestPermission(
                listOf(Manifest.permission.POST_NOTIFICATIONS)
            )
        }
    }

    private fun createOptInScreen(): View {
        // The layout is inflated with no parent view, and it is stored before the listeners are
        // wired up so the not-now handler can find it.
        val layout = View.inflate(globalAccessPoint.activity, R.layout.push_opt_in_layout, null) as ViewGroup
        initialOptInScreen = layout

        // Find the buttons in the layout
        val allowButton: Button = layout.findViewById(R.id.opt_accept_btn)
        allowButton.setOnClickListener { view -> onAcceptClick(this, view) }

        val notNowButton: TextView = layout.findViewById(R.id.opt_not_now_btn)
        notNowButton.setOnClickListener { view -> onNotNowClick(this, view) }

        return layout
    }

    companion object {
        /**
         * Asks for the permission twice: first through the global access point's controller, then
         * through this plugin's own PermissionController. The callback is notified between the
         * two. The overlay is not removed here.
         */
        private fun onAcceptClick(plugin: PushOptInPermissionPlugin, view: View) {
            plugin.requestPushPermissionIfNeeded()
            plugin.pushInterface?.onPushOptInConfirmation()
            plugin.permissionController?.requestNotificationPermissionIfNeeded()
        }

        private fun onNotNowClick(plugin: PushOptInPermissionPlugin, view: View) {
            plugin.globalAccessPoint.nativeOverlaysController.removeFullscreenOverlay(
                plugin.initialOptInScreen!!
            )
            plugin.pushInterface?.onPushOptInConfirmation()
        }
    }
}
