package di

import app.login.injection.LoginInjectionProvider
import app.login.injection.LoginInjectionSource
import app.login.js.JsInjectionFactory
import app.login.js.LoginJsInjectionFactory
import assets.AssetsLoader
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * What the login sections and the login injections ask Koin for: the asset scripts, the login
 * injections and JS interfaces.
 */
val loginSectionsModule = module {
    single { AssetsLoader(androidContext()) }
    single<LoginInjectionSource> { LoginInjectionProvider(get(), get(), get(), get(), get()) }
    single<JsInjectionFactory> { LoginJsInjectionFactory(get()) }
}
