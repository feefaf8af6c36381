/*
 * Robolectric tests of push handling and the SDK's device screens. A push is fed straight into the
 * app's messaging service as a RemoteMessage with its payload under the grow key. Its life is then
 * followed through the push cache file and the shadowed notification list. Other tests build the
 * permission, debug and QA activities from their intents, as the system would, and read their
 * views or callbacks. All tests use the server and SDK start from SdkTestSupport.
 */
package ai.meldavex

import ai.meldavex.device.DebugActivity
import ai.meldavex.device.QaDeviceActivity
import ai.meldavex.device.RequestNotificationAuthorizationActivity
import ai.meldavex.grow.R
import ai.meldavex.mobile.framework.baseapp.MyFirebaseMessagingService
import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
internal class GrowPushTest : SdkTestSupport() {

    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)!!

    /** Hands a push to the app's messaging service, as Firebase would. */
    private fun receivePush(id: String, extra: String = "") {
        // extra is inserted after the notification object, so it must begin with a comma.
        val payload = """{"id":"$id","notification":{"title":"Sale","body":"Today only"}$extra}"""
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com").addData("grow", payload).build()
        // Calling onMessageReceived directly skips delivery through Firebase.
        MyFirebaseMessagingService().onMessageReceived(message)
    }

    private fun awaitCached(id: String, present: Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Polls until the quoted id's presence in push_cache.grow equals present, so the same
        // helper waits for both the addition and the removal; a missing file counts as absent.
        while (File(app.filesDir, "push_cache.grow").let { it.exists() && it.readText().contains("\"$id\"") } != present) {
            assertTrue("push cache", System.currentTimeMillis() < end)
            Thread.sleep(100)
        }
    }

    @Test
    fun dismissedPushIsRemoved() {
        startGrow()
        receivePush("push-2")
        awaitCached("push-2", true)
        // single() fails unless exactly one notification is shown. Sending its delete intent acts
        // as the user dismissing it.
        shadowOf(notificationManager).allNotifications.single().deleteIntent.send()
        // Idling lets the main-thread handling of the delete intent run.
        shadowOf(Looper.getMainLooper()).idle()
        awaitCached("push-2", false)
        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
    }

    @Test
    fun noPushIsShownWhenNotificationsAreNotAllowed() {
        shadowOf(notificationManager).setNotificationsEnabled(false)
        startGrow()
        receivePush("push-3")
        // With notifications disabled, the push must be reported as an Error campaign event that
        // carries this message, and nothing may be posted.
        await("/api/campaignEvents", 15_000, "\"Error\"", "Notifications are not allowed")
        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
    }

    @Test
    fun permissionAnswerReachesTheCallback() {
        startGrow()
        Robolectric.buildActivity(Activity::class.java).setup()
        var answer: Boolean? = null
        Grow.Device.requestNotificationAuthorization { answer = it }
        // The SDK asks for permission through its own activity. Robolectric records that intent
        // without launching it.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RequestNotificationAuthorizationActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(RequestNotificationAuthorizationActivity::class.java, intent).setup().get()
        // Reads the permission request the activity made during setup.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        // Granting the permission first keeps the real permission state in line with the result
        // handed to the activity.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        // The callback must receive true, and the activity must finish itself.
        assertEquals(true, answer)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun debugScreenShowsTheDeviceId() {
        val manager = startGrow()
        val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        assertEquals(manager.deviceId, activity.findViewById<TextView>(R.id.text_device_id_value)!!.text.toString())
        // The debug screen shows the same device id the manager holds, and that id is 36
        // characters long.
        assertEquals(36, manager.deviceId.length)
        // The API key field shows the app id passed in startGrow.
        assertEquals("TEST_APP_ID", activity.findViewById<TextView>(R.id.text_api_key_value)!!.text.toString())
    }

    @Test
    fun qaDeviceRegistrationReachesTheServer() {
        val manager = startGrow()
        // name and token arrive as query parameters; %20 decodes to a space, so the server must
        // see Pixel QA.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("com.example.shopapp://grow/qa?name=Pixel%20QA&token=qa-token"))
        val activity = Robolectric.buildActivity(QaDeviceActivity::class.java, link).setup().get()
        await("/api/registerQaDevice", 10_000, "\"name\":\"Pixel QA\"", "\"token\":\"qa-token\"")
        val end = System.currentTimeMillis() + 10_000
        // Polls, idling the main looper, until the manager records this device as a QA device.
        while (!manager.requestManager.isQaDevice) {
            assertTrue("not marked as QA device", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        // The activity shows this text once the registration has completed.
        assertEquals("You have successfully registered your device!", activity.findViewById<TextView>(R.id.text_message)!!.text.toString())
    }
}
