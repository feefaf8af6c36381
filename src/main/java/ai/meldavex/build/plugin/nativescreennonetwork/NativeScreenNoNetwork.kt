/*
 * Shows a full-screen "no internet" screen while the device is offline and refreshes the visible
 * page once that screen is dismissed. The host must call initialize before register, because
 * register hands the stored globalAccessPoint to the controller, and reading that lateinit field
 * before it is set throws. register decodes the JSON config and builds a NoNetworkViewController
 * whose onDismiss callback calls reloadCurrentPage. unregister detaches that controller from
 * network updates.
 */
package ai.meldavex.build.plugin.nativescreennonetwork

import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class NativeScreenNoNetwork : Plugin {
    override val id: String
        get() = "native_screen_no_internet"
    override val info: Plugin.Info
        get() = Plugin.Info(
            version = "1.1.3",
            apiVersion = "1",
        )

    private lateinit var accessPoint: PluginAccessPoint
    private lateinit var globalAccessPoint: GlobalPluginAccessPoint

    private var noNetworkViewController: NoNetworkViewController? = null

    override suspend fun initialize(globalAccessPoint: GlobalPluginAccessPoint) {
        this.globalAccessPoint = globalAccessPoint
    }

    override fun register(accessPoint: PluginAccessPoint, config: String) {
        this.accessPoint = accessPoint
        // A malformed config, or one that does not match PluginNativeScreenNoNetwork, makes
        // decoding throw, and no controller is created.
        val configuration = Json.decodeFromString<PluginNativeScreenNoNetwork>(config)
        this.noNetworkViewController = NoNetworkViewController(
            globalAccessPoint = globalAccessPoint,
            configuration = configuration,
            onDismiss = {
                reloadCurrentPage()
            },
        )
    }

    override fun unregister() {
        // The next register builds a new controller: this one stops hearing the network.
        noNetworkViewController?.let { globalAccessPoint.networkController.removeListener(it) }
    }

    private fun reloadCurrentPage() {
        val activeSectionIndex = accessPoint.sectionNavigationController.getActiveSectionIndex()
        // An index of -1 means no regular section is active, so the login section is the one
        // refreshed.
        val activeSectionController = if (activeSectionIndex == -1) {
            accessPoint.loginSectionController
        } else {
            // getOrNull turns an out-of-range index into null, so the safe call below skips the
            // refresh instead of throwing.
            accessPoint.sectionControllers.getOrNull(activeSectionIndex)
        }
        activeSectionController?.refresh()
    }
}
