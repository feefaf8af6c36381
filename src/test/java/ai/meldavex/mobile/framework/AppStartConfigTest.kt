package ai.meldavex.mobile.framework

import ai.meldavex.mobile.framework.baseapp.MainApplication
import ai.meldavex.mobile.framework.exported.controllers.ConfigController
import android.os.Looper
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's own start: the Application registers DefaultConfigPlugin with the plugin hub, which
 * initializes it, and the bundled config reaches the ConfigController.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartConfigTest {

    // The app's start leaves Koin running in this JVM; the next test starts its own.
    @After
    fun tearDown() = stopKoin()

    @Test
    fun appStartLoadsTheBundledConfig() {
        assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
        val controller = ConfigController.get()
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (controller.isConfigLoaded()) break
            Thread.sleep(100)
        }
        assertTrue(controller.isConfigLoaded())
        assertNotNull(controller.getConfigurationStyle())
    }
}
