/*
 * Flushes WebView cookies from memory to persistent storage when the activity stops and when the
 * SDK reports its sections or login section ready. initialize hooks the Android lifecycle listener
 * on the global access point, and register hooks the SDK lifecycle listener on the given access
 * point. Both access points are kept so that unregister can clear the two listeners they hold.
 */
package ai.meldavex.mobile.framework.plugins

import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.AndroidLifecycleListener
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkLifecycleListener
import ai.meldavex.mobile.framework.section.WebSectionController

import android.webkit.CookieManager

import androidx.annotation.Keep

@Keep
class InternalCookieSynchronizerPlugin : Plugin {
    companion object {
        const val ID = "cookie-synchronizer-plugin"
    }

    private fun syncCookies() {
        // CookieManager.flush writes the cookies held in memory to disk, and every listener below
        // calls it.
        CookieManager.getInstance().flush()
    }

    private var globalAccessPoint: GlobalPluginAccessPoint? = null
    private var accessPoint: PluginAccessPoint? = null

    override val id: String
        get() = ID
    override val info: Plugin.Info
        get() = Plugin.Info("0", "1")

    override suspend fun initialize(point: GlobalPluginAccessPoint) {
        globalAccessPoint = point
        point.setAndroidLifecycleListener(object : AndroidLifecycleListener {
            override fun onStop() {
                syncCookies()
            }
        })
    }

    override fun register(accessPoint: PluginAccessPoint, config: String) {
        this.accessPoint = accessPoint
        accessPoint.setSdkLifecycleListener(object : SdkLifecycleListener {
            override fun onSectionsReady(controllers: List<WebSectionController>) {
                syncCookies()
            }

            override fun onLoginSectionReady(controller: WebSectionController) {
                syncCookies()
            }
        })
    }

    /**
     * Calling this before initialize or register, or a second time, finds null fields and clears
     * nothing.
     */
    override fun unregister() {
        globalAccessPoint?.setAndroidLifecycleListener(null)
        globalAccessPoint = null

        accessPoint?.setSdkLifecycleListener(null)
        accessPoint = null
    }
}
