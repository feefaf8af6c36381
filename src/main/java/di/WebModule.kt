package di

import app.bridge.ActionHandler
import app.bridge.ConfigListener
import app.bridge.ConfigRepository
import app.bridge.InterceptorProvider
import app.bridge.InterceptorRegistry
import app.bridge.PermissionHost
import app.bridge.PermissionRequester
import app.bridge.ValueHolder
import app.bridge.ValueHolderImpl
import app.config.Config
import app.login.injection.InjectionBucket
import app.login.injection.InjectionRegistry
import app.login.injection.InjectionStore
import managers.ShimsManager
import org.koin.dsl.module

/**
 * What the sections' web views resolve: the config's HTTP auth credentials, the injections and
 * interceptors of each section (by section id), plugin actions and permission prompts.
 * The screen (MainScreenActivity) declares itself as PermissionHost.Delegate and DataProvider.
 */
val webModule = module {
    // Follows the config: each new config's environment credentials answer the pages' HTTP auth.
    single<ValueHolder> {
        ValueHolderImpl().also { holder ->
            get<ConfigRepository>().attach(object : ConfigListener {
                override fun onNewConfig(result: Config) = holder.setValue(result.environment)
                override fun onLoadingConfig() = Unit
            })
        }
    }
    single<InjectionRegistry> { InjectionStore() }
    factory<InjectionBucket> { (sectionId: Int) -> get<InjectionRegistry>().getInjectionList(sectionId) }
    factory<InterceptorRegistry> { (sectionId: Int) -> get<InterceptorProvider>().getInterceptors(sectionId) }
    single<ActionHandler> {
        val hub = get<ShimsManager>()
        ActionHandler { pluginId, data -> hub.onActionRequest(pluginId, data) }
    }
    single<PermissionHost> { PermissionRequester(get()) }
}
