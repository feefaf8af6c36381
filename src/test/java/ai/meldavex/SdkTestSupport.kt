package ai.meldavex

import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import java.time.Duration
import growserver.GrowServer
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in server on a free port, points the app's server setting (manifest meta-data)
 * at it, and stops the SDK and the server after each test.
 */
internal abstract class SdkTestSupport {
    protected lateinit var app: Application
    protected lateinit var server: GrowServer
    protected lateinit var dataDir: File

    @Before
    fun startServer() {
        // An app-start test in this sandbox may have left the real app's SDK running.
        mainManager?.shutdown()
        mainManager = null
        app = RuntimeEnvironment.getApplication()
        dataDir = Files.createTempDirectory("grow-data").toFile()
        server = GrowServer(0, dataDir).start()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        if (info.metaData == null) info.metaData = Bundle()
        info.metaData.putString("ai.meldavex.grow.configurationDomain", "localhost:${server.port}")
        info.metaData.putString("ai.meldavex.grow.urlProtocol", "http")
        info.metaData.putBoolean("ai.meldavex.grow.testMode", true)
    }

    @After
    fun stopAll() {
        mainManager?.shutdown()
        mainManager = null
        server.stop()
        dataDir.deleteRecursively()
    }

    /** Starts the SDK as MainApplication.setupAnalytics does. */
    protected fun startGrow(): MainManager {
        Grow.start(
            app,
            Grow.ConfigurationBuilder("TEST_APP_ID")
                .setAnalyticsEnabledByDefault(true)
                .setKeepLauncherActivity(true)
                .build()
        )
        return mainManager!!
    }

    /**
     * Waits (real time) until the server has received the texts on the path; meanwhile the
     * Robolectric clock is moved on, so that the SDK's delayed sends come due.
     */
    protected fun await(path: String, timeoutMillis: Long, vararg texts: String): List<String> {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!server.hasReceived(path, *texts)) {
            if (System.currentTimeMillis() > end) {
                throw AssertionError("Not received on $path: ${texts.joinToString()}; got ${server.received(path)}")
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            server.awaitNextRequest(100)
        }
        return server.received(path)
    }

    protected fun campaigns(json: String) = File(dataDir, "campaigns.json").writeText(json)
}
