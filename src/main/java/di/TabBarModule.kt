package di

import androidx.appcompat.app.AppCompatActivity
import app.bridge.CartRepository
import app.bridge.WebViewHost
import org.koin.dsl.module

/** The main screen's tab bar and the counter store whose counts its badges show. */
val tabBarModule = module {
    factory { tabbar.TabBarManager(get<AppCompatActivity>(), get(), get()) }
    single<WebViewHost> { CartRepository() }
}
