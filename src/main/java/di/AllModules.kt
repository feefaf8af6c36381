/*
 * Declares the app's Koin modules and lists them in allModules, together with the login-section,
 * web, web-hook and tab-bar modules. Every definition here is a single, created on first request,
 * except BiometricsManager, which is created when Koin starts. Several singles are also bound to
 * further interfaces with binds, so one instance answers lookups under each of those types. Each
 * get() is resolved by type, so every constructor argument needs a matching definition in one of
 * the listed modules.
 */
package di

import ai.meldavex.mobile.framework.exported.controllers.ConfigController
import ai.meldavex.mobile.framework.exported.controllers.LoginInfoController
import ai.meldavex.mobile.framework.exported.controllers.NativeViewController
import ai.meldavex.mobile.framework.exported.controllers.NetworkController
import ai.meldavex.mobile.framework.exported.controllers.UserSessionController
import app.bridge.ActionStateRepository
import app.bridge.ConfigRepository
import app.bridge.InterceptorProvider
import app.bridge.JsInterfaceRegistry
import app.bridge.ConfigSource
import app.bridge.NativeUrlRouter
import app.bridge.NetworkMonitor
import app.bridge.NetworkStatusRepository
import app.bridge.ConfigLoaderReceiver
import app.bridge.StreamSource
import app.bridge.WallClock
import app.bridge.ViewHost
import app.bridge.SplashScreenController
import app.bridge.SplashScreenListenerRegistry
import app.bridge.InterceptorStore
import app.bridge.WebAppDelegate
import app.config.mapper.ConfigManager
import app.core.LoginSessionController
import app.login.data.CredentialsCipher
import app.login.data.CredentialsStore
import app.login.data.LoginInfoRepository
import app.login.data.PreferencesLoginStore
import app.login.data.SessionStateRepository
import app.login.data.SessionStateRepositoryImpl
import biometrics.BiometricsManager
import biometrics.injection.BiometricsStarterClient
import managers.ErrorHandlingManager
import managers.JsInterfacesManager
import managers.LocationManager
import managers.NavigationManager
import managers.ShimsManager
import managers.SideMenuManager
import managers.StatusBarManager
import managers.TimeProvider
import managers.UpdateScreenManager
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.binds
import org.koin.dsl.module
import css.CssInterceptorsManager
import factory.SectionFactory
import injections.InjectionsProvider
import managers.HttpClientManager
import managers.ImagePickerManager

/**
 * The app's objects: one of each, shared by every part that asks Koin for it.
 */
private val configModule = module {
    single { ConfigManager(androidContext()) }
    // One ConfigRepository serves both as the config source and as the receiver that the loader
    // hands configs to.
    single { ConfigRepository() } binds arrayOf(ConfigSource::class, ConfigLoaderReceiver::class)
    single { ConfigController(get()) }
}

private val loginModule = module {
    single { PreferencesLoginStore(androidContext()) }
    single { CredentialsCipher() }
    // Registered under the interface only, so a lookup for CredentialsStore itself finds nothing.
    single<LoginInfoRepository> { CredentialsStore(get(), get()) }
    single<SessionStateRepository> { SessionStateRepositoryImpl(get()) }
    single { LoginInfoController(get()) }
    single<UserSessionController> { LoginSessionController(get()) }
    // Created at start so its lifecycle callbacks are registered before the first activity
    // resumes. The binding lets injections read its pending request through
    // BiometricsStarterClient.
    single(createdAtStart = true) { BiometricsManager(androidApplication()) } binds arrayOf(BiometricsStarterClient::class)
}

private val bridgeModule = module {
    single<NetworkMonitor> { NetworkStatusRepository(androidContext()) }
    single { NetworkController(get()) }
    single<ViewHost> { NativeUrlRouter() }
    single<SplashScreenController> { SplashScreenListenerRegistry() }
    single { NativeViewController(get()) }
    single<StreamSource> { ActionStateRepository() }
    single<InterceptorProvider> { InterceptorStore() }
    single { JsInterfacesManager() } binds arrayOf(JsInterfaceRegistry::class)
}

private val screenModule = module {
    // The plugins' native pages answer native:// section URLs; the screen's splash calls reach the plugins.
    single { ShimsManager().also { hub ->
        get<ViewHost>().addListener { index, url -> hub.getNativePage(index, url) }
        // The hub registers with the view host and the splash controller when it is first created.
        // Those listeners exist only after something asks for ShimsManager or WebAppDelegate.
        get<SplashScreenController>().addSplashListener(hub)
    } } binds arrayOf(WebAppDelegate::class)
    single { TimeProvider(WallClock()) }
    single { ErrorHandlingManager() }
    single { UpdateScreenManager() }
    single { NavigationManager() }
    single { SideMenuManager() }
    single { LocationManager() }
    single { StatusBarManager() }
    single { InjectionsProvider(get()) }
    // The arguments resolve to InjectionsProvider, LoginInjectionSource and InjectionRegistry. The
    // last two are defined in the login-section and web modules.
    single { SectionFactory(get(), get(), get()) }
    single { CssInterceptorsManager(get()) }
    single { HttpClientManager() }
    single { ImagePickerManager() }
}

/**
 * SectionFactory here needs definitions from loginSectionsModule and webModule, so these modules
 * only work when loaded together.
 */
val allModules: List<Module> = listOf(configModule, loginModule, bridgeModule, screenModule, loginSectionsModule, webModule, webHooksModule, tabBarModule)
