/*
 * Turns push payloads from Firebase and from local triggers into Android notifications, keeps each
 * shown message in a private JSON file, and handles the user's tap on a notification. A payload
 * goes through displayNotification, which checks permission, builds and posts the notification in
 * showNotification, and reports the display; the message is then saved on the background handler
 * thread. A tap relaunches the app with extras that processIntent reads back (through
 * onActivityCreated or onNewIntent) to find the saved message, cancel it, open its URL and show
 * its landing page now or when setApplicationActive(true) is next called. Notifications are keyed
 * by message.id.hashCode() plus the optional tag, and the same pair is used to post, cancel,
 * detect active notifications and match saved entries.
 */
package ai.meldavex.push

import ai.meldavex.Configuration
import ai.meldavex.Receiver
import ai.meldavex.campaign.CampaignManager
import ai.meldavex.campaign.LocalTriggerManager
import ai.meldavex.device.DeviceInfoManager
import ai.meldavex.device.notificationsAllowed
import ai.meldavex.event.CampaignEventManager
import ai.meldavex.grow.R
import ai.meldavex.inapp.InAppController
import ai.meldavex.util.ActivityLifecycleMonitor
import ai.meldavex.util.Logger
import ai.meldavex.util.openUrl
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Collaborators are nullable and every call on them uses a safe call, so after shutdown the
 * related work (events, in-app display, local-trigger callbacks, logging) is silently skipped
 * rather than failing.
 */
internal open class PushManager constructor(
    val configuration: Configuration,
    var eventManager: CampaignEventManager? = null,
    var inAppController: InAppController? = null,
    var deviceInfoManager: DeviceInfoManager? = null,
    var localTriggerManager: LocalTriggerManager? = null,
    var campaignManager: CampaignManager? = null,
    var isApplicationActive: Boolean = false,
    var logger: Logger? = null,
    private val context: Context,
) : ActivityLifecycleMonitor.ActivityListener {
    /**
     * Tasks posted here run one at a time, in post order, on the dedicated thread started in init,
     * so the posted cache-file writes and notification cancels do not interleave with each other.
     */
    private val handler: Handler
    /**
     * Landing page id from a tapped notification that arrived while the app was inactive; consumed
     * and cleared by setApplicationActive(true).
     */
    private var landingIdToDisplayOnForeground: String? = null

    init {
        val handlerThread = HandlerThread("GrowPushManagerThread")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    /**
     * Clears only the collaborators; the handler thread, context and any pending landing id stay
     * as they are.
     */
    @Synchronized
    fun shutdown() {
        logger = null
        inAppController = null
        eventManager = null
        deviceInfoManager = null
        localTriggerManager = null
        campaignManager = null
    }

    @Synchronized
    internal fun processFirebaseMessage(firebaseMessage: RemoteMessage) {
        // Only the "grow" data key is handled; any other Firebase message returns here without
        // side effects.
        val payload = firebaseMessage.data["grow"]
        if (payload == null) {
            logger?.d("Received a non-Grow Firebase message, will not handle it.")
            return
        }
        logger?.d("Received Grow Firebase message with payload:\n$payload")

        deviceInfoManager?.setInternalInfoAsync()

        try {
            // Decoding failures fall into the generic Exception branch; the message is saved only
            // when displayNotification reports that it was actually posted.
            val message = Json.decodeFromString<PushMessage>(payload)
            if (displayNotification(message, true)) {
                persistMessageAsync(message)
            }
        } catch (e: InAppController.DownloadAssetsException) {
            logger?.e("Unable to download landing page from payload $payload", e)
        } catch (e: Exception) {
            logger?.e("Failed to parse FCM message from payload $payload", e)
        }
    }

    @SuppressLint("MissingPermission")
    private fun showNotification(message: PushMessage, context: Context): Boolean {
        // On Android O and later the notification only appears if a channel with this id was
        // created first, which createNotificationChannel does.
        val builder = NotificationCompat.Builder(context, growChannelId)
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        // Auto-cancel is off; the notification is removed on tap by processIntent through
        // deleteNotificationAsync, which also drops the saved entry.
        builder.setAutoCancel(false)

        builder.setWhen(message.dateReceived)
        builder.setContentTitle(message.notification.title)
        builder.setContentText(message.notification.body)
        // fall back to the application icon when the app provides no notification icon
        val resourceId = context.resources.getIdentifier(growNotificationIcon, "drawable", context.packageName)
        // getIdentifier returns 0 when no drawable named growNotificationIcon exists in the app
        // package.
        builder.setSmallIcon(if (resourceId == 0) context.applicationInfo.icon else resourceId)
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        initNotificationLayout(builder, message, context)

        val intentToRun = createContentActivityIntent(context, message)
        // Copies the tap extras onto the notification as well, so they are also present on the
        // notification itself.
        builder.setExtras(intentToRun.extras)
        // Using message.hashCode() as the request code gives each message its own PendingIntent,
        // since PendingIntents that differ only in extras would otherwise be treated as the same
        // one.
        builder.setContentIntent(createPendingActivityIntent(context, message.hashCode(), intentToRun))
        // Dismissing the notification fires this intent with the same id and tag used to identify
        // the notification.
        builder.setDeleteIntent(Receiver.createPushMessageDismissedPendingIntent(context, message.id, message.tag))

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (notificationManager != null) {
            val tag = message.tag
            if (tag != null) {
                // Posting again with the same tag and id hash replaces the existing notification
                // instead of adding a second one.
                notificationManager.notify(tag, message.id.hashCode(), builder.build())
            } else {
                notificationManager.notify(message.id.hashCode(), builder.build())
            }
            return true
        }
        // Returning false makes callers skip display tracking, asset download and saving.
        return false
    }

    /**
     * Creates an [Intent] to open the main activity of the application and sets the data from the [PushMessage] to that [Intent].
     * The [Intent] will be handled in [processIntent].
     */
    private fun createContentActivityIntent(context: Context, message: PushMessage): Intent {
        // If the app has no launcher intent, a blank Intent is still used and the problem is
        // reported as a campaign error, so the notification is still shown.
        var intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (intent == null) {
            intent = Intent()
            eventManager?.sendCampaignError(message.id, "Can't set launch Intent on notification")
        }
        // With keepLauncherActivity the existing task is kept; otherwise CLEAR_TASK restarts the
        // task so the launch activity starts fresh.
        if (configuration.keepLauncherActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        // Add the fields from the notification to the intent so they can be handled later in [processIntent]
        intent.putExtra(extraIsStartedFromNotification, true)
        // processIntent reads back only the id and tag; URL and landing id are taken from the
        // saved message, not from these extras.
        intent.putExtra(extraMessageId, message.id)
        intent.putExtra(extraTag, message.tag)
        intent.putExtra(extraOpeningUrl, message.openingUrl)
        intent.putExtra(extraLandingPageId, message.landingId)

        return intent
    }

    /**
     * Creates a [PendingIntent] from an [Intent]. This [PendingIntent] will be executed when user clicks the push notification.
     */
    private fun createPendingActivityIntent(context: Context, id: Int, intent: Intent): PendingIntent {
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; FLAG_ONE_SHOT
        // lets the intent be sent only once.
        return PendingIntent.getActivity(
            context,
            id,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    private fun initNotificationLayout(builder: NotificationCompat.Builder, message: PushMessage, context: Context) {
        // The image is downloaded on the calling thread; any failure is reported and the layout
        // falls back to the text-only variant.
        val bitmap = if (message.notification.imageUrl != null) {
            try {
                downloadImage(message.notification.imageUrl!!)
            } catch (t: Throwable) {
                eventManager?.sendCampaignError(message.id, "Failed to display notification image, $t")
                null
            }
        } else {
            null
        }
        // Android N and later use custom collapsed and expanded layouts inside the system
        // decoration; older versions use the built-in picture or big-text styles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val smallView: RemoteViews
            val bigView: RemoteViews
            if (bitmap != null) {
                smallView = RemoteViews(context.packageName, R.layout.notification_image_normal_layout)
                bigView = RemoteViews(context.packageName, R.layout.notification_image_expanded_layout)
                smallView.setImageViewBitmap(R.id.notification_image, bitmap)
                bigView.setImageViewBitmap(R.id.notification_image, bitmap)
            } else {
                smallView = RemoteViews(context.packageName, R.layout.notification_text_normal_layout)
                bigView = RemoteViews(context.packageName, R.layout.notification_text_expanded_layout)
            }
            smallView.setTextViewText(R.id.notification_title, message.notification.title)
            smallView.setTextViewText(R.id.notification_info, message.notification.body)
            bigView.setTextViewText(R.id.notification_title_expanded, message.notification.title)
            bigView.setTextViewText(R.id.notification_info_expanded, message.notification.body)
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            builder.setCustomBigContentView(bigView)
            builder.setCustomContentView(smallView)
        } else {
            val style: NotificationCompat.Style
            if (bitmap != null) {
                style = NotificationCompat.BigPictureStyle()
                style.setSummaryText(message.notification.body)
                style.bigPicture(bitmap)
            } else {
                style = NotificationCompat.BigTextStyle()
                style.bigText(message.notification.body)
            }
            builder.setStyle(style)
        }
    }

    internal fun onNewIntent(intent: Intent?) {
        // A null intent is ignored.
        if (intent == null) return
        processIntent(intent)
    }

    private fun processIntent(intent: Intent) {
        // Ignores launches that did not come from a notification built by
        // createContentActivityIntent.
        if (!intent.getBooleanExtra(extraIsStartedFromNotification, false)) {
            return
        }
        val messageId = intent.getStringExtra(extraMessageId)
        val tag = intent.getStringExtra(extraTag)
        // only messages that were shown by this SDK and are still stored are handled
        val message = messageId?.let { id -> loadMessages().firstOrNull { it.id == id && it.tag == tag } }
        if (messageId != null && message != null) {
            // Cancels the notification and removes the saved entry so redisplayPersistedMessages
            // will not bring it back.
            deleteNotificationAsync(messageId, tag)
            eventManager?.sendCampaignActionOpen(messageId)

            val openingUrl = message.openingUrl
            if (openingUrl != null) {
                try {
                    openUrl(openingUrl, context)
                } catch (t: Throwable) {
                    eventManager?.sendCampaignError(messageId, "couldn't open url $openingUrl, $t")
                }
            }

            val landingId = message.landingId
            var messageShown = false
            if (landingId != null) {
                // When the app is active but inAppController is null, messageShown stays false and
                // the dismissal check below runs.
                if (isApplicationActive) {
                    inAppController?.let {
                        it.forceDisplayMessage(landingId)
                        messageShown = true
                    }
                } else {
                    // displayed once the application becomes active
                    landingIdToDisplayOnForeground = landingId
                    messageShown = true
                }
            }

            // Runs only when no landing page was shown or queued and the launcher task was
            // cleared.
            if (!messageShown && !configuration.keepLauncherActivity) {
                inAppController?.checkCampaignDismissed()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // A non-null saved state means the activity is being recreated, so its original intent was
        // already handled.
        if (savedInstanceState != null) return
        processIntent(activity.intent)
    }

    internal fun redisplayPersistedMessagesAsync() {
        // Runs the redisplay on the handler thread so loading the file and posting notifications
        // stay off the caller's thread.
        handler.post { redisplayPersistedMessages() }
    }

    @Synchronized
    internal open fun displayLocalTriggerNotification(messageId: String) {
        val campaign = campaignManager?.getMessage(messageId)
        if (campaign == null) {
            eventManager?.sendCampaignError(messageId, "Push campaign not found")
            return
        }
        val message = campaign.contents.grow
        if (message == null) {
            eventManager?.sendCampaignError(messageId, "Push message definition not found")
            return
        }
        message.dateReceived = Date().time
        // Setting localTriggerId makes displayNotification report the outcome to
        // localTriggerManager.
        message.localTriggerId = messageId
        if (displayNotification(message, true)) persistMessageAsync(message)
    }

    private fun displayNotification(message: PushMessage, trackDisplay: Boolean): Boolean {
        // A null deviceInfoManager (for example after shutdown) counts as notifications not
        // allowed.
        if (deviceInfoManager?.notificationsAllowed != true) {
            eventManager?.sendCampaignError(message.id, "Notifications are not allowed")
            message.localTriggerId?.also { localTriggerManager?.onMessageNotDisplayed(it) }
            return false
        }
        if (showNotification(message, context)) {
            // Redisplays pass false so display events and local-trigger callbacks are not sent
            // again; landing page assets are still requested.
            if (trackDisplay) {
                eventManager?.sendCampaignDisplayed(message.id)
                message.localTriggerId?.also { localTriggerManager?.onMessageDisplayed(it) }
            }
            message.landingId?.also { inAppController?.downloadAssets(it) }
            return true
        }
        return false
    }

    /**
     * Reads the whole response into memory in 4096-byte chunks before checking the size, so the
     * limit applies to the full body.
     */
    private fun downloadImage(imageUrl: String): Bitmap {
        val connection = URL(imageUrl).openConnection() as HttpURLConnection
        connection.connectTimeout = imageTimeout
        connection.readTimeout = imageTimeout

        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            val bytes = connection.inputStream.use { inputStream ->
                val output = ByteArrayOutputStream()
                val chunk = ByteArray(4096)
                var bytesRead = inputStream.read(chunk)
                while (bytesRead != -1) {
                    output.write(chunk, 0, bytesRead)
                    bytesRead = inputStream.read(chunk)
                }
                output.toByteArray()
            }

            // The limit is inclusive: a 1,048,576-byte image is decoded, while a 1,048,577-byte
            // one throws.
            return if (bytes.size <= imageMaxSize) {
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            } else {
                throw Exception("image size is ${bytes.size}B but the maximum size allowed is ${imageMaxSize}B")
            }
        }
        // Any response other than 200 throws, which initNotificationLayout turns into a campaign
        // error.
        throw Exception("server responded with code ${connection.responseCode}")
    }

    fun redisplayPersistedMessages() {
        // Reposts every saved message that has no matching active notification, without sending
        // display events.
        loadMessages().also { persistedMessages ->
            if (persistedMessages.isEmpty()) {
                return
            }
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

            persistedMessages.forEach { message ->
                if (!isMessageDisplayed(message, notificationManager)) {
                    displayNotification(message, false)
                }
            }
        }
    }

    private fun isMessageDisplayed(message: PushMessage, notificationManager: NotificationManager?): Boolean {
        // Matches by id hash; a message without a tag matches an active notification with any tag,
        // one with a tag only the same tag.
        return notificationManager?.activeNotifications?.any {
            (it.id == message.id.hashCode()) && (message.tag == null || message.tag == it.tag)
        } ?: false
    }

    private fun loadMessages(): MutableList<PushMessage> {
        try {
            // Returns an empty list when nothing is readable, so callers always get a mutable list
            // to edit.
            val fileInputStream = context.openFileInput(CACHE_FILENAME) ?: run {
                logger?.e("Failed to open push messages file")
                return mutableListOf()
            }
            val text = fileInputStream.bufferedReader().use { it.readText() }
            return Json.decodeFromString<MutableList<PushMessage>>(text)
        } catch (e: FileNotFoundException) {
            // nothing has been persisted yet
        } catch (e: Exception) {
            // A corrupt file yields an empty list, so the next persist or delete overwrites it
            // with only the current change.
            logger?.e("Failed to read push messages from file", e)
        }
        return mutableListOf()
    }

    private fun persistMessageAsync(message: PushMessage) {
        handler.post { persistMessage(message) }
    }

    fun persistMessage(message: PushMessage): Boolean {
        val messages = loadMessages()
        // Removes any older entry with the same id and tag so the new copy replaces it and is
        // appended at the end.
        messages.removeAll { it.id == message.id && it.tag == message.tag }
        messages.add(message)
        // MODE_PRIVATE truncates the file, so the whole list is rewritten on every save.
        val fileOutputStream = context.openFileOutput(CACHE_FILENAME, Context.MODE_PRIVATE)
        try {
            if (fileOutputStream == null) {
                logger?.e(FAILED_TO_PERSIST_MESSAGES)
                return false
            }
            val text = Json.encodeToString(messages)
            fileOutputStream.bufferedWriter().use { writer -> writer.write(text) }
            return true
        } catch (e: Exception) {
            logger?.e(FAILED_TO_PERSIST_MESSAGES, e)
            return false
        }
    }

    @JvmName("deleteNotificationAsync")
    internal fun deleteNotificationAsync(messageId: String, tag: String?) {
        handler.post {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (notificationManager != null) {
                if (tag != null) {
                    notificationManager.cancel(tag, messageId.hashCode())
                } else {
                    notificationManager.cancel(messageId.hashCode())
                }
            }
            deleteMessage(messageId, tag)
        }
    }

    private fun deleteMessage(messageId: String, tag: String?): Boolean {
        val messages = loadMessages()
        // Removes every entry with this id and tag; if there is none, the file is still rewritten
        // unchanged.
        messages.removeAll { it.id == messageId && it.tag == tag }
        val fileOutputStream = context.openFileOutput(CACHE_FILENAME, Context.MODE_PRIVATE)
        try {
            if (fileOutputStream == null) {
                logger?.e(FAILED_TO_DELETE_MESSAGE)
                return false
            }
            val text = Json.encodeToString(messages)
            fileOutputStream.bufferedWriter().use { writer -> writer.write(text) }
            return true
        } catch (e: Exception) {
            logger?.e(FAILED_TO_DELETE_MESSAGE, e)
            return false
        }
    }

    internal fun setApplicationActive(applicationActive: Boolean) {
        // Repeated calls with the same state do nothing, so a queued landing page is shown at most
        // once.
        if (isApplicationActive == applicationActive) {
            return
        }
        isApplicationActive = applicationActive
        if (isApplicationActive) {
            // The pending id is cleared before display, so it is shown only on the first switch to
            // active.
            landingIdToDisplayOnForeground?.let {
                landingIdToDisplayOnForeground = null
                inAppController?.forceDisplayMessage(it)
            }
        }
    }

    @Synchronized
    fun createNotificationChannel(context: Context, channelName: String?) {
        // Channels only exist on Android O and later; on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Recreating a channel with an existing id does not reset its settings, so the light,
            // vibration and sound below only take effect the first time.
            val channel = NotificationChannel(growChannelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)

            channel.enableLights(true)
            channel.lightColor = Color.BLUE
            channel.enableVibration(true)
            channel.setShowBadge(true)
            channel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build(),
            )

            notificationManager.createNotificationChannel(channel)
        }
    }

    companion object {
        /**
         * Largest accepted image body, 1,048,576 bytes.
         */
        private const val imageMaxSize: Int = 1024 * 1024
        /**
         * Milliseconds, applied separately to connecting and to reading, so a download may take up
         * to about 60 seconds.
         */
        private const val imageTimeout: Int = 30000
        const val growChannelId = "ai.meldavex.grow.channelId"
        private const val growNotificationIcon = "ic_grow_notification"
        /**
         * Keys for the extras written in createContentActivityIntent and read in processIntent.
         */
        const val extraIsStartedFromNotification = "IsStartedFromNotification"
        const val extraMessageId = "MessageId"
        private const val extraTag = "Tag"
        private const val extraOpeningUrl = "OpeningUrl"
        const val extraLandingPageId = "LandingPageId"
        /**
         * Stored in the app's private files directory through openFileInput and openFileOutput.
         */
        internal const val CACHE_FILENAME = "push_cache.grow"
        internal const val FAILED_TO_PERSIST_MESSAGES = "Failed to persist push messages"
        internal const val FAILED_TO_DELETE_MESSAGE = "Failed to delete push messages"
    }
}
