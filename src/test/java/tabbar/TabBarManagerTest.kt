package tabbar

import ai.meldavex.mobile.framework.R
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.bridge.ConfigRepository
import app.bridge.WebViewHost
import app.config.mapper.ConfigManager
import di.tabBarModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TabBarManagerTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun tapReachesTheListenerAndTheCounterShowsOnItsTab() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        activity.setContentView(R.layout.activity_main)
        // The bundled config without its first section: Catalog, then Cart with the "cart" badge.
        val bundled = runBlocking { ConfigManager(activity).loadFromFile("config_derived.json") }
        val configs = ConfigRepository().apply { deliverConfig(bundled.copy(sections = ArrayList(bundled.sections.drop(1)))) }
        val koin = startKoin { modules(module { single<AppCompatActivity> { activity }; single { configs } }, tabBarModule) }.koin

        val tabBar = koin.get<TabBarManager>()
        tabBar.setup(bundled.style, bundled.tabBarStyle)
        tabBar.setTitles(listOf("Catalog", "Cart"))
        var selected = -1
        tabBar.setOnTabSelectedListener { selected = it }
        tabBar.show()

        val items = tabBar.getView()!!.tabBar.getChildAt(1) as ViewGroup
        items.getChildAt(1).performClick()
        assertEquals(1, selected)

        koin.get<WebViewHost>().openTab(3, "cart")
        val badge = tabBar.getView()!!.tabBarItems[1].badge
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("3", badge.text.toString())

        // The Cart section's icon (set1_share1) is read off the main thread, then shown.
        val icon = tabBar.getView()!!.tabBarItems[1].icon
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (icon.drawable?.current != null) break
            Thread.sleep(20)
        }
        assertNotNull(icon.drawable?.current)
    }
}
