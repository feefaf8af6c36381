/*
 * Starts the app's shared services in a fixed order inside onCreate: dependency injection, an
 * analytics hook, config loading, eager creation of the exported controllers, then plugin
 * registration. Every step after initKoin resolves its objects through Koin's get(), so initKoin
 * must stay first. Subclasses shape startup by overriding setupAnalytics and getAddedPlugins.
 * super.onCreate is called only after all of these steps.
 */
package ai.meldavex.mobile.framework

import ai.meldavex.mobile.framework.exported.controllers.ConfigController
import ai.meldavex.mobile.framework.exported.controllers.LoginInfoController
import ai.meldavex.mobile.framework.exported.controllers.NativeViewController
import ai.meldavex.mobile.framework.exported.controllers.NetworkController
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import android.app.Application
import androidx.annotation.Keep
import app.bridge.ConfigLoaderReceiver
import app.bridge.WebAppDelegate
import app.core.ConfigLoader
import di.allModules
import app.login.data.LoginInfoRepository
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import util.getCredsId

open class BryjApplication : Application() {

    @Keep
    companion object {
        @Keep
        private val Version = "4.3.3"

        val version: String
            get() = Version
    }

    override fun onCreate() {
        initKoin()
        setupLogging()
        setupAnalytics()
        setupConfigLoading()
        setupStaticInterfaces()
        setupPlugins()
        super.onCreate()
    }

    private fun initKoin() {
        // When a Koin context already exists, only the modules are loaded into it, because calling
        // startKoin a second time would fail.
        if (GlobalContext.getOrNull() == null) {
            startKoin {
                androidContext(this@BryjApplication)
                modules(allModules)
            }
        } else {
            loadKoinModules(allModules)
        }
    }

    private fun setupLogging() {
    }

    /**
     * Empty by default. It runs after Koin is up and before the ConfigLoader is delivered, so
     * overrides can already use get().
     */
    open fun setupAnalytics() {

    }

    private fun setupConfigLoading() {
        // The same ConfigLoader instance goes to both the ConfigLoaderReceiver and the
        // LoginInfoRepository.
        val configLoader = ConfigLoader(
            configManager = get(),
            packageName = packageManager.getPackageInfo(packageName, 0).packageName,
            credsId = getCredsId(this)
        )
        get<ConfigLoaderReceiver>().deliver(configLoader)
        get<LoginInfoRepository>().setConfigLoader(configLoader)
    }

    private fun setupStaticInterfaces() {
        // The controllers are fetched only so that Koin creates them at startup.
        @Suppress("UNUSED_VARIABLE")
        val configController = get<ConfigController>()
        @Suppress("UNUSED_VARIABLE")
        val networkController = get<NetworkController>()
        @Suppress("UNUSED_VARIABLE")
        val loginInfoController = get<LoginInfoController>()
        @Suppress("UNUSED_VARIABLE")
        val nativeViewController = get<NativeViewController>()

    }

    private fun setupPlugins() {
        // The base getAddedPlugins returns an empty list, so nothing is registered here unless a
        // subclass overrides it.
        get<WebAppDelegate>().registerPlugins(getAddedPlugins())
    }

    open fun getAddedPlugins(): List<Plugin> =
            emptyList()
}
