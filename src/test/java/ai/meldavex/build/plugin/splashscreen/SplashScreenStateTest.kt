/*
 * Robolectric tests of the splash-screen plugin. One test checks how SplashScreenRepositoryImpl
 * passes show and hide on to the user's listener while a video can hold back hiding. The other
 * checks how the Gson deserializer picks a config subclass from background_type. JUnit creates a
 * new instance for each test, so each test gets a fresh repository and a fresh recording listener.
 */
package ai.meldavex.build.plugin.splashscreen

import ai.meldavex.build.plugin.splashscreen.data.SplashScreenConfigColorDomain
import ai.meldavex.build.plugin.splashscreen.data.SplashScreenConfigDomain
import ai.meldavex.build.plugin.splashscreen.data.SplashScreenConfigDomainDeserializer
import ai.meldavex.build.plugin.splashscreen.data.SplashScreenConfigVideoDomain
import ai.meldavex.build.plugin.splashscreen.splash.SplashScreenRepositoryImpl
import ai.meldavex.mobile.framework.exported.plugin.plugin.SplashscreenListener
import android.app.Application
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The splash plugin's config reading and its wait for the video. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashScreenStateTest {
    /**
     * Records listener calls in order, so tests compare the exact sequence.
     */
    private val events = mutableListOf<String>()
    private val repository = SplashScreenRepositoryImpl().apply {
        setUserListener(object : SplashscreenListener {
            override fun onSplashScreenToBeShown() { events += "shown" }
            override fun onSplashScreenToBeHidden() { events += "hidden" }
        })
    }

    @Test
    fun hideWaitsUntilTheVideoAllowsIt() {
        repository.onSplashScreenToBeShown()
        repository.setCanBeHidden(false) // show_full_video_before
        // A hide requested while hiding is not allowed is held back, so only shown has been
        // recorded so far.
        repository.onSplashScreenToBeHidden()
        assertEquals(listOf("shown"), events)
        repository.setCanBeHidden(true) // the video ended or failed
        // Allowing hiding delivers the held-back hide, so hidden now follows shown.
        assertEquals(listOf("shown", "hidden"), events)
    }

    @Test
    fun configIsReadByBackgroundType() {
        // The deserializer is registered for the base type, so fromJson on the base class returns
        // the subclass that background_type selects.
        val gson = GsonBuilder()
            .registerTypeAdapter(SplashScreenConfigDomain::class.java, SplashScreenConfigDomainDeserializer())
            .create()
        val color = gson.fromJson(
            """{"background_type":"background_color","background_color":"#FFFFFF","logo":{"filename":"shape_circle","size":25}}""",
            SplashScreenConfigDomain::class.java,
        ) as SplashScreenConfigColorDomain
        assertEquals("#FFFFFF", color.backgroundColorString)
        // The logo size of 25 in the JSON comes back as a Long.
        assertEquals(25L, color.logo!!.size)
        val video = gson.fromJson(
            """{"background_type":"background_video","background_video_filename":"intro","show_full_video_before":true}""",
            SplashScreenConfigDomain::class.java,
        ) as SplashScreenConfigVideoDomain
        assertTrue(video.showFullVideoBefore)
        // An unknown background_type is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) {
            gson.fromJson("""{"background_type":"background_gradient"}""", SplashScreenConfigDomain::class.java)
        }
    }
}
