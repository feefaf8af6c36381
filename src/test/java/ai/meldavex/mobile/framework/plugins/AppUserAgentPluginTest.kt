package ai.meldavex.mobile.framework.plugins

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import managers.ShimsManager
import org.junit.After
import org.junit.Assert.assertEquals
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
class AppUserAgentPluginTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun addsTheAppsNameAndVersionToThePagesUserAgent() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        startKoin { modules(module { single<AppCompatActivity> { activity } }) }
        val hub = ShimsManager()
        hub.registerPlugins(listOf(AppUserAgentPlugin()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ExampleApp/2.3.0(182)", hub.getUserAgentPart())
    }
}
