package ai.meldavex

import ai.meldavex.inapp.InAppActivity
import ai.meldavex.mobile.framework.baseapp.MainActivity
import ai.meldavex.mobile.framework.baseapp.plugins.customeruserid.CustomUserIdInterface
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import growserver.GrowServer
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * The SDK's jobs from the app's own start: MainApplication starts Grow against the server the
 * manifest names (localhost:8089, where the stand-in listens before the app is created), and the
 * launcher MainActivity's lifecycle drives it.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartSdkTest {

    companion object {
        private lateinit var server: GrowServer
        private lateinit var dataDir: File

        private fun startServer() {
            dataDir = Files.createTempDirectory("grow-app").toFile()
            server = GrowServer(8089, dataDir).start()
        }

        // An app-start test of another class in this sandbox may have left the SDK running with
        // its own app; this class's app starts its own.
        @JvmStatic
        @BeforeClass
        fun beforeClass() {
            mainManager?.shutdown()
            mainManager = null
            startServer()
        }

        @JvmStatic
        @AfterClass
        fun afterClass() {
            server.stop()
            dataDir.deleteRecursively()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    // The app's start leaves the SDK and Koin running in this JVM; the next test starts its own
    // app against a fresh server.
    @After
    fun tearDown() {
        mainManager?.shutdown()
        mainManager = null
        stopKoin()
        afterClass()
        startServer()
    }

    /** Waits (real time) for the texts on the path, moving the Robolectric clock on meanwhile. */
    private fun await(path: String, vararg texts: String) {
        val end = System.currentTimeMillis() + 20_000
        while (!server.hasReceived(path, *texts)) {
            assertTrue("Not received on $path: ${texts.joinToString()}; got ${server.received(path)}", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            server.awaitNextRequest(100)
        }
    }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun startSendsConfigurationAndLifecycleEvents() {
        await("/api/configuration")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        await("/api/events", "\"Installed\"", "\"Launched\"", "\"Foregrounded\"")

        // The custom user id plugin's page interface hands the shop's user id to the SDK.
        val end = System.currentTimeMillis() + 20_000
        var userId: Any? = null
        while (userId == null) {
            assertTrue("CustomUserIdInterface not added", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            userId = webViews(main.get().window.decorView).firstNotNullOfOrNull { shadowOf(it).getJavascriptInterface("CustomUserIdInterface") }
        }
        (userId as CustomUserIdInterface).setUserId("customer-42")
        await("/api/deviceInfo", "\"userId\":\"customer-42\"")

        main.pause().stop()
        await("/api/events", "\"Backgrounded\"")
    }

    /** Waits for the SDK to start its in-app screen, then starts it as the system would. */
    private fun awaitInApp(): ActivityController<InAppActivity> {
        val end = System.currentTimeMillis() + 20_000
        var intent = shadowOf(app).nextStartedActivity
        while (intent?.component?.className != InAppActivity::class.java.name) {
            assertTrue("InAppActivity not started", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            Thread.sleep(100)
            intent = shadowOf(app).nextStartedActivity
        }
        return Robolectric.buildActivity(InAppActivity::class.java, intent).setup()
    }

    @Test
    fun inAppMessagesShowOneAfterTheOtherEachUntilItsPageClosesIt() {
        val ids = listOf("welcome", "promo")
        File(dataDir, "campaigns.json").writeText(ids.joinToString(",", "[", "]") {
            """{"start":"2020-01-01T00:00:00.000+0000","end":"2099-01-01T00:00:00.000+0000","id":"$it","type":1,"contents":{}}"""
        })
        for (id in ids) {
            File(dataDir, "campaigns/$id").mkdirs()
            File(dataDir, "campaigns/$id/index.html").writeText("<html><body>$id</body></html>")
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        await("/api/campaigns")

        val first = awaitInApp()
        val page = shadowOf(webViews(first.get().window.decorView).single())
        val firstId = ids.single { page.lastLoadedUrl.endsWith("/$it/index.html") }
        await("/api/campaignEvents", "\"Displayed\"", "\"campaignId\":\"$firstId\"")
        // The message stays after its entry effect, until its page closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(first.get().isFinishing)
        val campaign = page.getJavascriptInterface("Campaign")
        campaign.javaClass.getMethod("sendClose", Int::class.java).invoke(campaign, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(first.get().isFinishing)
        first.pause().stop().destroy()
        await("/api/campaignEvents", "\"Close\"", "\"campaignId\":\"$firstId\"")

        // The app's next visit shows the other message.
        main.pause().stop()
        await("/api/events", "\"Backgrounded\"")
        main.start().resume()
        val second = awaitInApp()
        val secondId = ids.single { it != firstId }
        assertTrue(shadowOf(webViews(second.get().window.decorView).single()).lastLoadedUrl.endsWith("/$secondId/index.html"))
        await("/api/campaignEvents", "\"Displayed\"", "\"campaignId\":\"$secondId\"")
    }

    @Test
    fun pushReachesTheAppsMessagingServiceAndItsTapOpensMainActivity() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        await("/api/configuration")
        // The service the manifest declares for Firebase's messaging event gets the message.
        val declared = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0
        ).single().serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(declared) as Class<out Service>).get() as FirebaseMessagingService
        val payload = """{"id":"push-1","notification":{"title":"Sale","body":"Today only"},"openingUrl":"https://shop.example/sale"}"""
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("grow", payload).build())

        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Sale", notification.extras.getString("android.title"))
        await("/api/campaignEvents", "\"Displayed\"", "\"campaignId\":\"push-1\"")

        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        main.newIntent(tap)
        await("/api/campaignEvents", "\"Open\"")
        var opened = shadowOf(app).nextStartedActivity
        while (opened != null && opened.action != Intent.ACTION_VIEW) opened = shadowOf(app).nextStartedActivity
        assertEquals(Uri.parse("https://shop.example/sale"), opened?.data)
    }
}
