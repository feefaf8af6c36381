/*
 * Robolectric tests of the SDK's event path: blacklist filtering from configuration, device info
 * upload, offline queueing, dropping of stale events, and the HTTP sender's retry rules. Most
 * tests start the SDK through startGrow and check what the server recorded with await, which also
 * advances the main looper. The last test skips the SDK start. It drives EventRequest and
 * RequestSender directly against the same server and sets the response status per path.
 */
package ai.meldavex

import android.app.Activity
import android.app.Application
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkInfo
import ai.meldavex.network.EventRequest
import ai.meldavex.network.RequestSender
import ai.meldavex.event.Event
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
internal class GrowCoreTest : SdkTestSupport() {

    @Test
    fun customEventIsSentAndBlacklistedOneDropped() {
        // The server's configuration response marks secret as blacklisted. Awaiting the
        // configuration request makes sure the list has been fetched before any events are sent.
        server.setConfigurationFields("\"blacklistedEvents\":[\"secret\"]")
        startGrow()
        await("/api/configuration", 10_000)

        Grow.Event.send("secret")
        Grow.Event.send("purchase", mapOf("amount" to 3))
        val bodies = await("/api/events", 15_000, "\"purchase\"", "\"amount\":3")
        // secret was sent before purchase, so if it were not dropped it would be expected among
        // the bodies by the time purchase arrived.
        assertFalse(bodies.any { it.contains("\"secret\"") })
    }

    @Test
    fun deviceInfoCarriesThePushToken() {
        startGrow()
        Grow.Device.setFirebasePushToken("token-1")
        // The token set after start must arrive in a device info upload together with device
        // fields such as manufacturer.
        await("/api/deviceInfo", 20_000, "\"pushToken\":\"token-1\"", "\"manufacturer\"")
    }

    @Test
    fun queuedEventsAreSentOnReconnect() {
        val connectivityManager = app.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(connectivityManager)
        // The test starts on a disconnected Wi-Fi network so that the event is queued instead of
        // sent.
        connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
        )
        startGrow()
        Grow.Event.send("offline_event")
        // Moves the looper on 3 s and waits 1 s of real time, giving any send a chance to happen
        // before asserting that none did.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        Thread.sleep(1_000)
        assertTrue(server.received("/api/events").isEmpty())

        connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        // Changing the shadow's network info does not notify the callbacks, so onAvailable is
        // called by hand for each one; a callback is skipped when there is no active network.
        connectivity.networkCallbacks.forEach { it.onAvailable(connectivityManager.activeNetwork ?: return@forEach) }
        await("/api/events", 15_000, "\"offline_event\"")
    }

    @Test
    fun eventsOlderThanTwoDaysAreDropped() {
        val manager = startGrow()
        // Builds a location whose fix time lies ageMillis in the past.
        fun location(ageMillis: Long) = Location("gps").apply { latitude = 1.5; time = System.currentTimeMillis() - ageMillis }
        // A 3-day-old fix is past the two-day limit and is dropped, while the 1-minute-old fix is
        // kept, so exactly one Location is expected.
        manager.eventManager.sendLocation(location(3 * 24 * 3600_000L))
        manager.eventManager.sendLocation(location(60_000L))
        val bodies = await("/api/events", 15_000, "\"Location\"")
        // Counting matches across all bodies catches a stale event that arrives in any request.
        assertEquals(1, Regex("\"Location\"").findAll(bodies.joinToString()).count())
    }

    @Test
    fun senderRetriesServerErrorsNotClientErrorsAndBacksOffOnQuota() {
        // Sets the status for /api/events, then sends a single event. The counts checked after
        // each call assume send returns only after all attempts.
        fun post(code: Int): EventRequest {
            server.setStatus("/api/events", code)
            val request = EventRequest("localhost:${server.port}", "http", skipPrefix = true) { _, _ -> }
            request.add(Event("probe"))
            request.send(RequestSender(retryDelay = 10, maxRetries = 3))
            return request
        }
        // A 500 is retried, and maxRetries 3 gives three requests in total with no back-off time
        // set.
        val failed = post(500)
        assertEquals(3, server.received("/api/events").size)
        assertEquals("internal server error", failed.errorDescription)
        assertNull(failed.requestAllowedFrom)

        // A 404 is not retried, adding one request for a total of 4.
        post(404)
        assertEquals(4, server.received("/api/events").size)

        // A 429 is sent once, for a total of 5, and pushes requestAllowedFrom about 24 h ahead.
        // The 23.9 lower bound leaves 6 minutes for elapsed time.
        val overQuota = post(429)
        assertEquals(5, server.received("/api/events").size)
        val hours = (overQuota.requestAllowedFrom!!.time - Date().time) / 3600_000.0
        assertTrue("back-off of $hours h", hours in 23.9..24.0)
    }
}
