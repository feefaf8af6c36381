/*
 * Robolectric tests of the campaign flow: in-app messages, triggers and local notifications, run
 * against the server and data directory that SdkTestSupport sets up. Each test writes a campaign
 * list with campaign() and starts the SDK with startGrow(). It then brings an Activity to the
 * foreground, which is when campaigns are fetched, and sends events through Grow.Event. Results
 * finish asynchronously, so helpers poll with real-time deadlines: awaitCached watches the cache
 * file, awaitInAppActivity watches started intents and await watches server requests. Checks read
 * shadowed AlarmManager, NotificationManager and WebView state.
 */
package ai.meldavex

import ai.meldavex.inapp.InAppActivity
import ai.meldavex.inapp.InAppController
import ai.meldavex.inapp.InAppDisplayer
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContextWrapper
import android.content.Intent
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
internal class GrowCampaignTest : SdkTestSupport() {

    /**
     * Builds one campaign object as JSON text. contents is inserted raw, so it must already be
     * valid JSON; the default is an empty object. The trigger key is added only when a trigger is
     * given, so campaign("a", 1) ends in "type":1,"contents":{}} with no trigger field.
     */
    private fun campaign(id: String, type: Int, trigger: String? = null, contents: String = "{}") =
        """{"start":"2020-01-01T00:00:00.000+0000","end":"2099-01-01T00:00:00.000+0000","id":"$id","type":$type,"contents":$contents""" +
            (trigger?.let { ""","trigger":$it""" } ?: "") + "}"

    /**
     * Writes the page the in-app screen loads for this id into the server's data directory; its
     * button calls sendClose(0) on the page's Campaign interface.
     */
    private fun inAppAssets(id: String) = File(dataDir, "campaigns/$id").apply {
        // The campaigns/<id> folder has to exist before index.html can be written into it.
        mkdirs()
        File(this, "index.html").writeText("<html><body><button onclick=\"Campaign.sendClose(0)\">Close</button></body></html>")
    }

    /** Waits until the SDK starts the in-app screen, then starts it as the system would. */
    private fun awaitInAppActivity(): InAppActivity {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            // nextStartedActivity hands out each recorded intent once, so intents that are not for
            // InAppActivity are discarded by this loop.
            val intent = shadowOf(app).nextStartedActivity
            if (intent?.component?.className == InAppActivity::class.java.name) {
                return Robolectric.buildActivity(InAppActivity::class.java, intent).setup().get()
            }
            // Fails the test once the 15-second real-time deadline has passed.
            assertTrue("InAppActivity not started", System.currentTimeMillis() < end)
            // Advancing the main looper's clock runs delayed main-thread posts, and the real sleep
            // gives background work time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            Thread.sleep(100)
        }
    }

    /** Waits until the SDK has fetched and cached the campaign. */
    private fun awaitCached(id: String) {
        // The SDK keeps fetched campaigns in this file in the app's files directory.
        val cache = File(app.filesDir, "inapp_cache.grow")
        val end = System.currentTimeMillis() + 10_000
        // Searching for the id in quotes keeps it from matching inside a longer id.
        while (!(cache.exists() && cache.readText().contains("\"$id\""))) {
            assertTrue("campaign $id not cached", System.currentTimeMillis() < end)
            Thread.sleep(100)
        }
    }

    private fun webViewOf(activity: Activity): WebView {
        // Expects the screen's first content child to be a ViewGroup whose first child is the
        // WebView; any other layout fails with a cast error.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        return content.getChildAt(0) as WebView
    }

    @Test
    fun campaignsAreFetchedOnForegroundAndCached() {
        // The only condition is a custom event that no test sends, so the campaign is cached but
        // never displayed.
        campaigns("[${campaign("later", 1, """{"conditions":[{"name":"never","type":"CustomEvent"}]}""")}]")
        val manager = startGrow()
        // Campaigns are fetched when an activity comes to the foreground.
        Robolectric.buildActivity(Activity::class.java).setup()
        // The fetch request must carry both dpi= and version=2.
        await("/api/campaigns", 10_000, "dpi=", "version=2")
        awaitCached("later")
        // A non-null message shows that the campaign was loaded into the campaign manager as well
        // as written to disk.
        assertNotNull(manager.inAppController.campaignManager?.getMessage("later"))
    }

    @Test
    fun inAppPageTalksToTheSdkThroughItsInterfaces() {
        // With no trigger, the test expects the campaign to be displayed as soon as the app is in
        // the foreground.
        campaigns("[${campaign("welcome", 1)}]")
        inAppAssets("welcome")
        startGrow()
        Robolectric.buildActivity(Activity::class.java).setup()

        val webView = webViewOf(awaitInAppActivity())
        // The bridge objects are looked up under the names the page uses. Their classes are not
        // referenced here, so their methods are called by reflection with primitive int
        // parameters.
        val campaign = shadowOf(webView).getJavascriptInterface("Campaign")
        val device = shadowOf(webView).getJavascriptInterface("Device")
        val privacy = shadowOf(webView).getJavascriptInterface("Privacy")
        // Each of these calls must reach /api/campaignEvents, as checked below.
        campaign.javaClass.getMethod("sendAction", Int::class.java, String::class.java).invoke(campaign, 1, "discover")
        campaign.javaClass.getMethod("sendRating", Int::class.java, Int::class.java).invoke(campaign, 2, 5)
        // startGrow enabled analytics by default, so the Device interface reports true.
        assertEquals(true, device.javaClass.getMethod("getAnalyticsEnabled").invoke(device))
        // This request appears as a Collect event on /api/events, not on /api/campaignEvents.
        privacy.javaClass.getMethod("requestToCollectData").invoke(privacy)

        await("/api/campaignEvents", 15_000, "\"Action\"", "\"actionId\":\"discover\"", "\"Rating\"", "\"rating\":5")
        await("/api/events", 15_000, "\"Collect\"")
    }

    @Test
    fun triggerReachingItsThresholdSetsAlarmThatShowsTheMessage() {
        // With threshold 2, the first purchase must not schedule anything and the second must. The
        // delay of 60 is read as seconds, as the 50–60 s check below requires.
        campaigns("[${campaign("promo", 1, """{"conditions":[{"name":"purchase","type":"CustomEvent","threshold":2}],"delay":60}""")}]")
        inAppAssets("promo")
        startGrow()
        Robolectric.buildActivity(Activity::class.java).setup()
        awaitCached("promo")
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

        Grow.Event.send("purchase")
        // Gives the first event half a second to be handled before checking that no alarm exists
        // yet.
        Thread.sleep(500)
        assertNull(alarms.peekNextScheduledAlarm())
        Grow.Event.send("purchase")
        val end = System.currentTimeMillis() + 10_000
        while (alarms.peekNextScheduledAlarm() == null) {
            assertTrue("no alarm set", System.currentTimeMillis() < end)
            Thread.sleep(100)
        }
        val alarm = alarms.peekNextScheduledAlarm()!!
        // The alarm should fall about 60 s after the second event; the 50 s lower bound leaves up
        // to 10 s for polling and processing.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in 50_000..60_000)

        // Sending the PendingIntent by hand takes the place of the alarm going off. It must start
        // the in-app screen and report a Displayed event.
        alarm.operation!!.send()
        awaitInAppActivity()
        await("/api/campaignEvents", 15_000, "\"campaignId\":\"promo\"", "\"Displayed\"")
    }

    @Test
    fun cancelConditionStopsTheTrigger() {
        // After purchase, refund, purchase, no alarm may exist, so the refund must stop the
        // trigger from reaching its threshold of 2.
        campaigns("[${campaign("promo", 1, """{"conditions":[{"name":"purchase","type":"CustomEvent","threshold":2}],"cancelConditions":[{"name":"refund","type":"CustomEvent"}],"delay":60}""")}]")
        startGrow()
        Robolectric.buildActivity(Activity::class.java).setup()
        awaitCached("promo")
        Grow.Event.send("purchase")
        Grow.Event.send("refund")
        Grow.Event.send("purchase")
        // The refund reaching the server is taken as a sign that the events were processed, and
        // the extra 500 ms gives the trigger time to act.
        await("/api/events", 15_000, "\"refund\"")
        Thread.sleep(500)
        assertNull(shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
    }

    /** A local notification campaign on "purchase": shown once, then held back by the rule. */
    private fun localNotificationShownOnce(rule: String) {
        // A type 2 campaign whose contents is a push payload under the grow key, with the same id
        // as the campaign.
        val push = """{"grow":{"id":"local-1","notification":{"title":"Come back","body":"A gift waits"}}}"""
        // rule is inserted after the conditions inside the trigger object, so it must begin with a
        // JSON key.
        campaigns("[${campaign("local-1", 2, """{"conditions":[{"name":"purchase","type":"CustomEvent"}],$rule}""", push)}]")
        startGrow()
        Robolectric.buildActivity(Activity::class.java).setup()
        awaitCached("local-1")
        val notificationManager = app.getSystemService(NotificationManager::class.java)!!
        val notifications = shadowOf(notificationManager)

        Grow.Event.send("purchase")
        await("/api/campaignEvents", 15_000, "\"Displayed\"", "\"campaignId\":\"local-1\"")
        // Exactly one notification is expected, and its title is read from the standard
        // android.title extra.
        assertEquals(1, notifications.allNotifications.size)
        assertEquals("Come back", notifications.allNotifications[0].extras.getString("android.title"))

        // Clearing first lets the emptiness check below catch any second notification.
        notificationManager.cancelAll()
        Grow.Event.send("purchase")
        // Waiting for the second purchase to reach the server, plus 500 ms, gives the campaign
        // time to fire if the rule allowed it.
        await("/api/events", 15_000, "\"purchase\"")
        Thread.sleep(500)
        assertTrue(notifications.allNotifications.isEmpty())
    }

    /**
     * The timeout stops the test if either part blocks.
     */
    @Test(timeout = 10_000)
    fun inAppPartsReportAFailureAndStayReadyForTheNextMessage() {
        // Without a request manager the download fails at once instead of waiting for an answer.
        val controller = InAppController(InAppDisplayer(context = app))
        assertThrows(InAppController.DownloadAssetsException::class.java) { controller.downloadAssets("welcome") }

        // A screen that can't be started is an error, and the next message is tried again.
        val errors = ArrayList<String>()
        // Wrapping the application context makes startActivity throw, as happens when the screen
        // cannot be resolved.
        val displayer = InAppDisplayer(context = object : ContextWrapper(app) {
            override fun startActivity(intent: Intent?) = throw ActivityNotFoundException()
        })
        // The trailing lambda collects the error reported for each display call.
        displayer.display("first", {}, {}) { errors += it }
        // The main looper is idled after each call so that work posted there finishes. Two errors
        // then show that the second message was still tried after the first failed.
        shadowOf(Looper.getMainLooper()).idle()
        displayer.display("second", {}, {}) { errors += it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, errors.size)
    }

    /**
     * limit 1 caps the campaign at one showing in total.
     */
    @Test
    fun localNotificationIsShownWithinItsLimit() = localNotificationShownOnce(""""limit":1""")

    /**
     * limit 5 alone would allow a second showing, so only the frequency rule of one per
     * 3600-second period holds it back.
     */
    @Test
    fun localNotificationIsHeldBackByItsFrequency() = localNotificationShownOnce(""""limit":5,"frequency":{"period":3600,"limit":1}""")
}
