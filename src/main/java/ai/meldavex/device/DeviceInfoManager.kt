/*
 * Collects device and app attributes into a mutable DeviceInfo and sends it through
 * RequestManager, throttled by timeWindow. Public setters persist values in DefaultsManager on the
 * caller's thread, then post the change to a private HandlerThread, which owns pendingInfo,
 * lastInfo and the scheduled flag. Every change goes through scheduleSendInfo, which posts a
 * delayed sendInfo only when none is pending; sendInfo skips unchanged data, otherwise sends a
 * copy and reschedules itself after the reply. Returning to the foreground refreshes locale, time
 * zone and FCM token state, and shutdown quits the thread, after which posted work is dropped.
 */
package ai.meldavex.device

import ai.meldavex.Configuration
import ai.meldavex.campaign.LocalTriggerManager
import ai.meldavex.network.RequestManager
import ai.meldavex.util.ActivityLifecycleMonitor
import ai.meldavex.util.Logger
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.provider.Settings
import androidx.annotation.RequiresApi
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * This class retrieves device and application info sent to Grow server.
 * And it requests Google's Firebase library for a FCM device token
 */
internal open class DeviceInfoManager(
    configuration: Configuration,
    var context: Context,
    private var timeWindow: Long = 5000,
    var requestManager: RequestManager? = null,
    var localTriggerManager: LocalTriggerManager? = null,
    var logger: Logger? = null) : ActivityLifecycleMonitor.ForegroundListener {

    // Background thread for operations
    private val handler = HandlerThread("GrowDeviceInfoThread").let { thread ->
        thread.start()
        // Handler bound to the started thread's looper; pendingInfo, lastInfo and
        // isSendDeviceInfoScheduled are meant to be read and written only in work posted here, so
        // they carry no locking.
        Handler(thread.looper)
    }

    /**
     * Backed by the "GrowPreferences" shared preferences; the setters compare against its stored
     * values to drop repeated calls.
     */
    val defaultsManager = DefaultsManager(configuration.isAnalyticsEnabledByDefault(), context.getSharedPreferences("GrowPreferences", Context.MODE_PRIVATE))

    /**
     * Built once at construction; the notification and push fields stay null until
     * setInternalInfoAsync or setFirebasePushToken fills them, and the user id is included only
     * while analytics is enabled.
     */
    private val pendingInfo = DeviceInfo(
            type = getType(),
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            analyticsEnabled = defaultsManager.analyticsEnabled,
            notificationsEnabled = null,
            pushToken = null,
            pushType = null,
            osVersion = getOsVersion(),
            language = getLanguage(),
            timeZone = getTimeZoneOffset(),
            timeZoneId = getTimeZoneId(),
            userId = if (defaultsManager.analyticsEnabled) defaultsManager.userId else null,
            trackingAllowed = defaultsManager.trackingAllowed
    )
    /**
     * Copy of the last info the server accepted; it starts null, so the first sendInfo always
     * finds pendingInfo different and sends.
     */
    private var lastInfo: DeviceInfo? = null

    /**
     * True from scheduling until sendInfo finds nothing new or gets an error; successful sends
     * keep it true because sendInfo reschedules itself.
     */
    private var isSendDeviceInfoScheduled = false

    /**
     * Kotlin's infix and binds tighter than >=, so the masked size bits are compared: large and
     * xlarge layouts both report "tablet".
     */
    internal fun getType() = if (context.resources.configuration.screenLayout and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE) "tablet" else "phone"
    /**
     * Milliseconds, including DST when it applies right now; a zone with raw offset +1h and 1h DST
     * in summer gives 3600000 + 3600000 = 7200000.
     */
    private fun getTimeZoneOffset() = TimeZone.getDefault().let { it.rawOffset + if (it.inDaylightTime(Date())) it.dstSavings else 0}
    /**
     * Three-letter ISO 639-2 code, for example "eng" rather than "en".
     */
    private fun getLanguage() = Locale.getDefault().isO3Language
    internal fun getTimeZoneId() = TimeZone.getDefault().id
    private fun getOsVersion() = Build.VERSION.RELEASE

    open fun getAnalyticsEnabled(): Boolean = defaultsManager.analyticsEnabled

    open fun getUserId(): String? = defaultsManager.userId

    fun hasCrashed() = defaultsManager.hasCrashed

    /**
     * A labelRes of zero means the label was given as a literal, so nonLocalizedLabel is used
     * instead of a resource lookup.
     */
    fun getApplicationName(): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(
            stringId
        )
    }

    /**
     * Does nothing when notifications are already allowed; NEW_TASK is required because context
     * need not be an Activity.
     */
    open fun openNotificationSettingsIfNeeded() {
        val permission = getNotificationsAllowed()
        if (!permission) {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            } else {
                // Below Android O the action is given as a plain string together with the package
                // name and uid extras.
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }
            context.startActivity(intent)
        }
    }

    // Only one device info send is scheduled at a time;
    // further calls while one is scheduled only update the pending DeviceInfo.
    private fun scheduleSendInfo() {
        if (isSendDeviceInfoScheduled) return

        // The flag is set only when the post succeeded, so a failed post lets the next change try
        // again.
        if (postSendInfoDelayed()) {
            isSendDeviceInfoScheduled = true
        }
    }

    fun scheduleSendInfoAsync() {
        // Safe entry from any thread: the flag is checked only on the handler thread.
        handler.post { scheduleSendInfo() }
    }

    private fun getAllNotificationsEnabled() = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled()

    /**
     * A missing channel counts as disabled, and so does a channel whose importance is
     * IMPORTANCE_NONE.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun getNotificationChannelEnabled() = DeviceUtils.getChannel(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)?.let { channel -> channel.importance != NotificationManager.IMPORTANCE_NONE } ?: false


    open fun getNotificationsAllowed(): Boolean {
        try {
            // On O and later both the app-wide switch and the channel must be on for true.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getAllNotificationsEnabled() && getNotificationChannelEnabled()
            } else {
                val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                val appInfo = context.applicationInfo
                val pkg = context.applicationContext.packageName
                val uid = appInfo.uid

                // Below O the post-notification app op is checked through reflection on
                // AppOpsManager's checkOpNoThrow and OP_POST_NOTIFICATION.
                val appOpsClass = Class.forName(AppOpsManager::class.java.name)
                val checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String::class.java)
                // OP_POST_NOTIFICATION is read as a static field, so the object passed to get is
                // ignored.
                val opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Int::class.java) as Int

                val value = checkOpNoThrowMethod.invoke(appOps, opPostNotificationValue, uid, pkg) as Int
                value == AppOpsManager.MODE_ALLOWED
            }
        } catch (e: Throwable) {
            logger?.e("Failed to check notifications authorization status", e)
        }
        // Reached only after a Throwable, in which case notifications are reported as allowed.
        return true
    }

    fun setInternalInfoAsync() {
        // The token callback runs on whatever thread Firebase or the catch block uses, so all
        // pendingInfo updates are posted to the handler.
        getFirebasePushToken { token, error ->
            val pushToken = token ?: run {
                if (error != null) logger?.e("Failed to retrieve FCM token, $error") else logger?.e("Failed to retrieve FCM token")
                // When Firebase gives no token, the token persisted by setFirebasePushToken is
                // used instead.
                defaultsManager.pushToken // fallback saved token in disk
            }
            handler.post {
                pendingInfo.type = getType()
                pendingInfo.language = getLanguage()
                pendingInfo.osVersion = getOsVersion()
                pendingInfo.timeZone = getTimeZoneOffset()
                pendingInfo.timeZoneId = getTimeZoneId()
                if (pushToken != null) {
                    logger?.i("Current FCM push token \"$pushToken\"")
                    val notificationsAllowed = getNotificationsAllowed()
                    pendingInfo.notificationsEnabled = notificationsAllowed
                    pendingInfo.pushToken = pushToken
                    pendingInfo.pushType = PushType.FCM
                    // Compares the live system status with the persisted one and may fire the
                    // local trigger.
                    updateNotificationPermissionStatusFromSystemSettings(notificationsAllowed)
                } else {
                    logger?.i("No FCM push token")
                    pendingInfo.notificationsEnabled = null
                    pendingInfo.pushToken = null
                    pendingInfo.pushType = null
                }
                scheduleSendInfo()
            }
        }
    }

    /**
     * Persisting before posting makes a repeated call with the same token return at once.
     */
    fun setFirebasePushToken(value: String) {
        if (value == defaultsManager.pushToken) return

        defaultsManager.pushToken = value

        handler.post {
            pendingInfo.notificationsEnabled = getNotificationsAllowed()
            pendingInfo.pushToken = value
            pendingInfo.pushType = PushType.FCM
            scheduleSendInfo()
        }

        logger?.i("Updated FCM push token to \"$value\"")
    }

    fun setUserId(userId: String?) {
        // first checking for duplicate
        if (userId == defaultsManager.userId) return
        // user ids longer than MAX_USER_ID_SIZE are rejected
        if (userId != null && userId.length > MAX_USER_ID_SIZE) {
            // The limit is inclusive: 256 characters are accepted, 257 are rejected.
            logger?.e("Failed to set user id because it exceeds 256 characters : $userId")
            return
        }

        // Saved even while analytics is disabled, so setAnalyticsEnabled(true) can restore it into
        // pendingInfo later.
        defaultsManager.userId = userId

        handler.post {
            if (defaultsManager.analyticsEnabled) {
                pendingInfo.userId = userId
                scheduleSendInfo()
            }
            if (userId != null) {
                // Runs for any non-null id, whatever the analytics setting.
                setUserHasBeenLogged(userId)
            }
        }

        logger?.d("Set user id to \"$userId\"")
    }

    open fun setTrackingAllowed(isAllowed: Boolean) {
        if (isAllowed == defaultsManager.trackingAllowed) return

        defaultsManager.trackingAllowed = isAllowed

        handler.post {
            pendingInfo.trackingAllowed = isAllowed
            scheduleSendInfo()
        }

        logger?.d("Set tracking ${if (isAllowed) "allowed" else "disallowed"}")
    }

    open fun setAnalyticsEnabled(isEnabled: Boolean) {
        if (isEnabled == defaultsManager.analyticsEnabled) return

        // Captured before the post: disabling sends a null user id, enabling restores the saved
        // one.
        val userId = if (isEnabled) defaultsManager.userId else null // clear user id

        defaultsManager.analyticsEnabled = isEnabled

        handler.post {
            pendingInfo.analyticsEnabled = isEnabled
            pendingInfo.userId = userId
            scheduleSendInfo()
            // Notified on the handler thread, after the change is queued for sending.
            localTriggerManager?.onAnalyticsEnabledChanged(isEnabled)
        }

        if (isEnabled) {
            logger?.d("Set analytics enabled")
        } else {
            logger?.d("Set analytics disabled")
        }
    }

    private fun getFirebasePushToken(resultFunc: (String?, String?) -> Unit) {
        // Any Throwable, including Firebase classes that cannot be loaded, reaches the catch and
        // yields a null token with the error text.
        try {
            // reference to the Firebase messaging class
            FirebaseMessaging.INSTANCE_ID_SCOPE
            val getInstanceMethod = FirebaseMessaging::class.java.getDeclaredMethod("getInstance")
            // getInstance is static, so it is invoked with a null receiver.
            val firebaseMessagingInstance = getInstanceMethod.invoke(null) // accessing static method getInstance, invoke null
            (firebaseMessagingInstance as FirebaseMessaging).token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    resultFunc(task.result, null)
                } else {
                    resultFunc(null, task.exception?.toString())
                }
            }
        } catch (e: Throwable) {
            // firebase library is not found or exception is thrown, passing error message in resultFunc, result is null.
            resultFunc(null, e.toString())
        }
    }

    /**
     * Persisted in DefaultsManager, so the flag survives restarts until resetHasCrashed.
     */
    fun setHasCrashed() {
        defaultsManager.hasCrashed = true
    }

    fun resetHasCrashed() {
        defaultsManager.hasCrashed = false
    }

    /**
     * DefaultsManager remembers logged ids, so onUserLoggedIn fires once per distinct user id.
     */
    private fun setUserHasBeenLogged(userId: String) {
        if (defaultsManager.doesUserHasBeenLogged(userId)) return
        defaultsManager.setUserHasBeenLogged(userId)
        localTriggerManager?.onUserLoggedIn()
    }

    /**
     * Returns postDelayed's result, which is false once the looper has quit; sendInfo runs
     * timeWindow ms later, 5000 by default.
     */
    private fun postSendInfoDelayed() = handler.postDelayed({ sendInfo() }, timeWindow).also { success ->
        if (!success) logger?.e("Failed to schedule device info sending")
    }
    /**
     * Sends last device info request if pending and last device info are different and schedules the next send.
     * This method should be called from handler
     */
    fun sendInfo() {
        // Equal to the last accepted info means nothing new, so the cycle ends and the next change
        // schedules afresh.
        if (pendingInfo == lastInfo) {
            isSendDeviceInfoScheduled = false // device info not sent, reset scheduled
            return
        }

        // Later edits to pendingInfo cannot alter the object being sent, and lastInfo records
        // exactly what was sent.
        val info = pendingInfo.copy()
        requestManager?.sendDeviceInfoAsync(info) { isSucceeded, error ->
            handler.post {
                // An error ends the cycle without rescheduling; only a later change starts it
                // again.
                if (error != null) {
                    isSendDeviceInfoScheduled = false // device info sent with an error then reset scheduled state and exit
                    logger?.e("Unable to send device info to server: $error")
                    return@post
                }
                // A reply with no error but not succeeded leaves lastInfo unchanged, so the next
                // cycle sends the same data again.
                if (isSucceeded) {
                    // prevent failed request from saving
                    lastInfo = info
                }
                // Changes arriving during the next window are gathered into one send; with the
                // default 5000 ms, a change at t=0 sends near 5000, and the next check runs 5000
                // ms after the reply.
                postSendInfoDelayed() // schedule next sending
            }
        }
    }

    fun shutdown() {
        // Runs ahead of queued work, clears the collaborators and the queue, then quits the
        // looper, so later posts are dropped.
        handler.postAtFrontOfQueue {
            requestManager = null
            localTriggerManager = null
            logger = null
            handler.removeCallbacksAndMessages(null)
            handler.looper.quit()
        }
    }


    override fun onForegroundStateChanged(isOnForeground: Boolean) {
        // Only entering the foreground refreshes; going to the background does nothing.
        if (isOnForeground) setInternalInfoAsync()
    }

    @JvmName("updateNotificationPermissionStatusFromPermissionRequestAsync")
    internal fun updateNotificationPermissionStatusFromPermissionRequestAsync(isGranted: Boolean) {
        handler.post {
            // Acts only before the first recorded request, and only when no status is stored or
            // the stored one matches the grant; a mismatch leaves the flag unset, so a later
            // matching result can still fire.
            if (!defaultsManager.postNotificationsPermissionHasAlreadyBeenRequested &&
                (defaultsManager.notificationsEnabled == null || isGranted == defaultsManager.notificationsEnabled)) {
                localTriggerManager?.onNotificationsEnabledChanged(isGranted)
                defaultsManager.postNotificationsPermissionHasAlreadyBeenRequested = true
            }
        }
    }

    private fun updateNotificationPermissionStatusFromSystemSettings(statusFromSystem: Boolean) {
        // No stored status: save silently. Stored differs: save and fire the trigger. Stored
        // equal: nothing.
        defaultsManager.notificationsEnabled?.let {
            if (it != statusFromSystem) {
                // update permission status and trigger notification permission status local changed trigger
                defaultsManager.notificationsEnabled = statusFromSystem
                localTriggerManager?.onNotificationsEnabledChanged(statusFromSystem)
            }
        }  ?: run {
            // save new permission status without checking for difference
            defaultsManager.notificationsEnabled =  statusFromSystem
        }
    }

    companion object {
        private const val MAX_USER_ID_SIZE = 256
    }

}
