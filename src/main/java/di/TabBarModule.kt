package di

import androidx.appcompat.app.AppCompatActivity
import ai.meldavex.mobile.framework.exported.controllers.CartController
import app.bridge.CartRepository
import app.bridge.CounterStore
import org.koin.dsl.binds
import org.koin.dsl.module

/** The main screen's tab bar and the counter store whose counts its badges show and plugins hear. */
val tabBarModule = module {
    factory { tabbar.TabBarManager(get<AppCompatActivity>(), get(), get()) }
    single { CartRepository() } binds arrayOf(CounterStore::class, CartController::class)
}
