/*
 * Configures the concrete app. It starts the Grow SDK from the analytics hook, turns on WebView
 * debugging only in debug builds, plants a Timber debug tree, and supplies the plugin list that
 * BryjApplication registers.
 */
package ai.meldavex.mobile.framework.baseapp

import ai.meldavex.Grow
import ai.meldavex.mobile.framework.BryjApplication
import ai.meldavex.mobile.framework.baseapp.plugins.ChromeCustomTabsPlugin
import ai.meldavex.mobile.framework.baseapp.plugins.CopyAndSharePlugin
import ai.meldavex.mobile.framework.baseapp.plugins.CustomPlugin
import ai.meldavex.mobile.framework.baseapp.plugins.PermissionsPlugin
import ai.meldavex.mobile.framework.baseapp.plugins.customeruserid.CustomUserIdPlugin
import ai.meldavex.mobile.framework.baseapp.pushnotification.PushOptInPermissionPlugin
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import android.webkit.WebView
import timber.log.Timber

class MainApplication : BryjApplication() {

    override fun setupAnalytics() {
        super.setupAnalytics()
        Grow.start(
            applicationContext,
            Grow.ConfigurationBuilder("YOUR_GROW_APP_ID")
                    .setAnalyticsEnabledByDefault(true)
                    .setKeepLauncherActivity(true)
                    .build()
        )
    }

    override fun onCreate() {
        // All base setup, including the Grow start and plugin registration, finishes before
        // WebView debugging and Timber are configured.
        super.onCreate()
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)

        Timber.plant(Timber.DebugTree())
    }

    override fun getAddedPlugins(): List<Plugin> =
        getUpdatablePlugins(application = this).filterNot { plugin ->
            plugin.id == "native_screen_optin_notifications"
        }.let { updatablePlugins ->
                arrayOf(CustomPlugin(),
                    CustomUserIdPlugin(),
                    PushOptInPermissionPlugin(),
                    PermissionsPlugin(),
                    CopyAndSharePlugin(),
                    ChromeCustomTabsPlugin()
                ).asList().plus(updatablePlugins)
            }
}
