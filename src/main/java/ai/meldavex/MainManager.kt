/*
 * Builds and wires the SDK's managers at start-up, then drives them from app foreground/background
 * and connectivity changes. The secondary constructor creates every collaborator from a Context,
 * Configuration and SharedPreferences. It then injects the logger, the request manager and the
 * cross-references each one needs by property assignment, because none of them receive these
 * through their own constructors. SharedPreferences holds the state that outlives the process: the
 * last app version seen, when the app last went to background, and a flag telling the first
 * foreground transition to send an app-launched event. At start-up the installed/updated events
 * and that flag are derived from the stored version before the current version is written back.
 * Later, onForegroundStateChanged consumes the flag or a background timeout to decide whether
 * another app-launched event is due.
 */
package ai.meldavex

import ai.meldavex.attribute.AttributeManager
import ai.meldavex.campaign.CampaignManager
import ai.meldavex.campaign.LocalTriggerManager
import ai.meldavex.device.DeviceInfoManager
import ai.meldavex.device.RequestNotificationAuthorizationActivity
import ai.meldavex.device.notificationsAllowed
import ai.meldavex.device.timeZoneId
import ai.meldavex.device.type
import ai.meldavex.event.CampaignEventManager
import ai.meldavex.event.EventManager
import ai.meldavex.inapp.InAppController
import ai.meldavex.inapp.InAppDisplayer
import ai.meldavex.network.RequestManager
import ai.meldavex.network.RequestSender
import ai.meldavex.push.PushManager
import ai.meldavex.util.ActivityLifecycleMonitor
import ai.meldavex.util.BlacklistManager
import ai.meldavex.util.CrashHandler
import ai.meldavex.util.Logger
import ai.meldavex.util.NetworkStateMonitor
import ai.meldavex.util.getAppVersion
import ai.meldavex.util.sha256

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings

import java.util.Date
import java.util.Locale

/**
 * The primary constructor has no body, so an instance built through it gets none of the listener
 * registration, dependency injection or launch bookkeeping that the secondary constructor
 * performs.
 */
internal open class MainManager(
    val context: Context,
    val logger: Logger,
    val configuration: Configuration,
    val pushManager: PushManager,
    open val deviceInfoManager: DeviceInfoManager,
    open val eventManager: EventManager,
    open val campaignEventManager: CampaignEventManager,
    val attributeManager: AttributeManager,
    open val inAppController: InAppController,
    private val campaignManager: CampaignManager,
    internal val localTriggerManager: LocalTriggerManager,
    private val blacklistManager: BlacklistManager,
    val requestManager: RequestManager,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    val networkStateMonitor: NetworkStateMonitor,
    private val sharedPreferences: SharedPreferences,
    private val crashHandler: CrashHandler
    ) : ActivityLifecycleMonitor.ForegroundListener, NetworkStateMonitor.Listener {

    /**
     * Creates each collaborator with the shared context, configuration and preferences; the
     * request sender's device id comes from getDeviceId, so it matches the deviceId property
     * logged below.
     */
    constructor(context: Context, configuration: Configuration, sharedPreferences: SharedPreferences) : this(
        context,
        Logger(context, configuration.isVerboseEnabled, configuration),
        configuration,
        PushManager(configuration, context = context),
        DeviceInfoManager(
            configuration,
            context
        ),
        EventManager(context = context),
        CampaignEventManager(context = context),
        AttributeManager(context = context, sharedPreferences = sharedPreferences),
        InAppController(InAppDisplayer(context = context), sharedPreferences, context = context),
        CampaignManager(context = context, sharedPreferences = sharedPreferences),
        LocalTriggerManager(
            sharedPreferences,
            context,
            alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        ),
        BlacklistManager(context = context),
        RequestManager(
            configuration,
            sharedPreferences,
            requestSender = RequestSender(
                apiKey = configuration.apiKey,
                sdkVersion = "1.3.3",
                appVersion = getAppVersion(context),
                deviceId = getDeviceId(context),
                packageName = context.packageName,
                context = context
            ),
            context = context
        ),
        ActivityLifecycleMonitor(context),
        NetworkStateMonitor(context),
        sharedPreferences,
        CrashHandler()
    ) {

        // The deviceId in this banner goes through the property getter, which hashes the Android
        // id again rather than reusing a stored value.
        logger.i("""
            
            -----------------------------------------------------
            Grow SDK v1.3.3
            Package name: ${context.packageName}
            Device id: $deviceId
            -----------------------------------------------------
            [App Configuration]
            API Key: ${configuration.apiKey}
            Is Verbose Enabled: ${configuration.isVerboseEnabled}
            App Link Domains: ${configuration.appLinkDomains}
            Is Analytics Enabled By Default: ${configuration.isAnalyticsEnabledByDefault}
            Keep Launcher Activity: ${configuration.keepLauncherActivity}
            -----------------------------------------------------
        """.trimIndent())

        // Debug-level details; these only reach the log at the level the Logger was configured
        // with via isVerboseEnabled.
        logger.d("""
            
            -----------------------------------------------------
            Url Protocol: ${configuration.urlProtocol}
            Configuration Domain: ${configuration.configurationDomain}
            Test Mode Active: ${configuration.isTestModeEnabled}
            App Version: ${getAppVersion(context)}
            OS Version: ${Build.VERSION.RELEASE}
            Type: ${deviceInfoManager.type}
            Model: ${Build.MODEL}
            Language: ${Locale.getDefault().isO3Language}
            TimeZone: ${deviceInfoManager.timeZoneId}
            -----------------------------------------------------
        """.trimIndent())

        // The monitor gets the logger before this object subscribes, so onConnectivityChanged can
        // flush queued data whenever the connection comes back.
        this.networkStateMonitor.logger = logger
        this.networkStateMonitor.addListener(this)

        // Create the notification channel, named after the app unless a name is configured
        this.pushManager.createNotificationChannel(context, configuration.notificationChannelName ?: context.applicationInfo.loadLabel(context.packageManager).toString())

        // Push gets per-activity callbacks, while this object and deviceInfoManager only get
        // foreground/background transitions.
        this.activityLifecycleMonitor.addActivityListener(this.pushManager)
        this.activityLifecycleMonitor.addForegroundListener(this)
        this.activityLifecycleMonitor.addForegroundListener(this.deviceInfoManager)

        // Inject dependencies
        // CampaignManager
        this.campaignManager.logger = logger
        // Each manager below receives its dependencies by assignment; every assignment for a
        // manager precedes the first call made on that manager here.
        this.campaignManager.requestManager = requestManager

        // DeviceInfoManager
        this.deviceInfoManager.logger = logger
        this.deviceInfoManager.requestManager = requestManager
        this.deviceInfoManager.localTriggerManager = localTriggerManager

        // AttributeManager
        this.attributeManager.logger = logger
        this.attributeManager.requestManager = requestManager
        this.attributeManager.deviceInfoManager = deviceInfoManager
        this.attributeManager.blacklistManager = blacklistManager
        this.attributeManager.localTriggerManager = localTriggerManager

        // EventManager
        this.eventManager.logger = logger
        this.eventManager.requestManager = requestManager
        this.eventManager.deviceInfoManager = deviceInfoManager
        this.eventManager.blacklistManager = blacklistManager
        this.eventManager.localTriggerManager = localTriggerManager

        // CampaignEventManager
        this.campaignEventManager.logger = logger
        this.campaignEventManager.requestManager = requestManager
        this.campaignEventManager.deviceInfoManager = deviceInfoManager
        this.campaignEventManager.blacklistManager = blacklistManager
        this.campaignEventManager.localTriggerManager = localTriggerManager

        // RequestManager
        this.requestManager.logger = logger
        this.requestManager.networkStateMonitor = networkStateMonitor
        this.requestManager.blacklistManager = blacklistManager
        // Nothing is scheduled for sending until initialization reports success; on error it only
        // logs, and queued data then waits for a later trigger such as onConnectivityChanged.
        this.requestManager.initialize { error ->
            if (error != null) {
                logger.e("SDK initialization error: $error")
            } else {
                this.attributeManager.scheduleSendAttributesAsync()
                this.eventManager.scheduleSendEventsAsync()
                this.campaignEventManager.scheduleSendEventsAsync()
            }
        }

        // CrashHandler
        this.crashHandler.eventManager = eventManager
        this.crashHandler.deviceInfoManager = deviceInfoManager

        // InAppController
        this.inAppController.logger = logger
        this.inAppController.localTriggerManager = localTriggerManager
        this.inAppController.campaignManager = campaignManager
        this.inAppController.requestManager = requestManager
        // In-app, push and local-trigger code all report through campaignEventManager, not the
        // general eventManager used for lifecycle events.
        this.inAppController.eventManager = campaignEventManager
        this.inAppController.networkStateMonitor = networkStateMonitor
        // Runs only after all six properties above are set, since this is the first call made on
        // the controller.
        this.inAppController.checkCampaignDismissed()

        // PushManager
        this.pushManager.logger = logger
        this.pushManager.inAppController = inAppController
        this.pushManager.eventManager = campaignEventManager
        this.pushManager.deviceInfoManager = deviceInfoManager
        this.pushManager.localTriggerManager =localTriggerManager
        this.pushManager.campaignManager = campaignManager

        // LocalTriggerManager
        this.localTriggerManager.logger = logger
        this.localTriggerManager.campaignManager = campaignManager
        this.localTriggerManager.eventManager = campaignEventManager
        this.localTriggerManager.inAppController = inAppController
        this.localTriggerManager.pushManager = pushManager
        // Called once with false after its four dependencies are set; the refresh callbacks below
        // call update() without an argument.
        this.localTriggerManager.update(false)


        // Handle application launch and update
        setShouldSendAppLaunchedEvent()
        // Installed takes precedence; the updated check only matters when a version is already
        // stored.
        if (shouldSendApplicationInstalled()) {
            this.eventManager.saveApplicationInstalled()
        } else if (shouldSendApplicationUpdated()) {
            this.eventManager.saveApplicationUpdated()
        }

        // Stores the current version and clears the crash marker only after both have been read
        // above, so each install, update or crash sets the launch flag once.
        saveApplicationState()

        // Redisplay push messages persisted by a previous process
        this.pushManager.redisplayPersistedMessagesAsync()
    }

    /**
     * False when no background time is stored. appLaunchTimeOut is multiplied by 1000 to compare
     * with millisecond timestamps, e.g. a timeout of 300 and a background six minutes ago gives
     * 360000 > 300000, so true.
     */
    private fun isAppLaunchedTimeoutExpired(): Boolean {
        return sharedPreferences.contains(KEY_LAST_BACKGROUNDED_TIME) &&
                (Date().time - sharedPreferences.getLong(KEY_LAST_BACKGROUNDED_TIME, 0) > (requestManager.appLaunchTimeOut * 1000L))
    }

    /**
     * Removing the timestamp keeps one background period from producing a second launched event on
     * a later foreground.
     */
    private fun resetLastBackgroundedTime() {
        sharedPreferences.edit().remove(KEY_LAST_BACKGROUNDED_TIME).apply()
    }

    /**
     * Cleared so only the first foreground transition after the launch decision sends the event.
     */
    private fun resetShouldSendAppLaunchedEvent() {
        sharedPreferences.edit().remove(KEY_SHOULD_SEND_APP_LAUNCHED_EVENT).apply()
    }

    /**
     * Stores the running version, making the next start-up see neither an install nor an update
     * until the version changes.
     */
    private fun saveApplicationState() {
        sharedPreferences.edit().putString(KEY_APP_VERSION, getAppVersion(context)).apply()
        deviceInfoManager.resetHasCrashed()
    }

    /**
     * Wall-clock milliseconds, compared against Date().time in isAppLaunchedTimeoutExpired.
     */
    private fun setLastBackgroundedTime() {
        sharedPreferences.edit().putLong(KEY_LAST_BACKGROUNDED_TIME, Date().time).apply()
    }

    /**
     * True on first install, on a version change, or when deviceInfoManager reports a crash;
     * otherwise false is written, replacing any earlier value.
     */
    private fun setShouldSendAppLaunchedEvent() {
        val should = shouldSendApplicationInstalled() || shouldSendApplicationUpdated() || deviceInfoManager.hasCrashed()
        sharedPreferences.edit().putBoolean(KEY_SHOULD_SEND_APP_LAUNCHED_EVENT, should).apply()
    }

    /**
     * Defaults to false when the key is missing, as after reset() clears all preferences.
     */
    private fun shouldSendAppLaunchedEvent(): Boolean {
        return sharedPreferences.getBoolean(KEY_SHOULD_SEND_APP_LAUNCHED_EVENT, false)
    }

    /**
     * Any absence of the key counts as an install, including after reset() has cleared the
     * preferences.
     */
    private fun shouldSendApplicationInstalled(): Boolean {
        return !sharedPreferences.contains(KEY_APP_VERSION)
    }

    /**
     * A missing stored version yields false, so a first install never also counts as an update.
     */
    private fun shouldSendApplicationUpdated(): Boolean {
        val lastAppVersion = sharedPreferences.getString(KEY_APP_VERSION, null)
        return lastAppVersion?.let { it != getAppVersion(context) } ?: false
    }

    /**
     * Builds a separate sender that, unlike the one created in the constructor, receives the
     * logger and network monitor plus retryDelay 2000 and maxRetries 3.
     */
    internal fun createQaDeviceRegistrationRequestSender(): RequestSender {
        return RequestSender(
            apiKey = configuration.apiKey,
            deviceId = getDeviceId(context),
            logger = logger,
            context = context,
            networkStateMonitor = networkStateMonitor,
            sdkVersion = "1.3.3",
            appVersion = getAppVersion(context),
            packageName = context.packageName,
            retryDelay = 2000,
            maxRetries = 3
        )
    }

    companion object {
        /**
         * These keys live in the same SharedPreferences instance handed to the other managers, so
         * their names must not collide with keys those managers write.
         */
        private const val KEY_APP_VERSION = "appVersion"
        private const val KEY_LAST_BACKGROUNDED_TIME = "lastBackgroundedTime"
        private const val KEY_SHOULD_SEND_APP_LAUNCHED_EVENT = "shouldSendAppLaunched"

        /**
         * Caps the device id at the first 36 characters of the hash string.
         */
        private const val MAX_DEVICE_ID_SIZE = 36

        /**
         * Hashes the Android id concatenated with the package name, so the same device yields a
         * different id per app but the same id across restarts of one app.
         */
        private fun getDeviceId(context: Context): String {
            return sha256(
                Settings.Secure.getString(
                context.contentResolver, Settings.Secure.ANDROID_ID)
                + context.packageName).take(MAX_DEVICE_ID_SIZE)
        }
    }

    /**
     * Recomputed on each read, since no value is cached.
     */
    val deviceId: String
        get() = getDeviceId(context)

    /**
     * Callback of the pending notification authorization request, if any.
     */
    private var requestNotificationAuthorizationCallback: ((Boolean) -> Unit)? = null

    /**
     * A non-null callback marks a request as in progress; requestNotificationAuthorization uses
     * this to refuse overlapping requests.
     */
    fun hasRequestNotificationAuthorizationCallback() = requestNotificationAuthorizationCallback != null

    /**
     * Clearing after invoking makes each stored callback run at most once and lets a new request
     * be made afterwards; with nothing pending it does nothing.
     */
    fun invokeRequestNotificationAuthorizationCallback(isAllowed: Boolean) {
        requestNotificationAuthorizationCallback?.invoke(isAllowed)
        requestNotificationAuthorizationCallback = null
    }

    /**
     * Only a regained connection acts: queued events, attributes and device info are scheduled,
     * and campaigns are refreshed before pending in-app messages and triggers are re-evaluated.
     * Losing the connection is ignored.
     */
    override fun onConnectivityChanged(isConnected: Boolean) {
        if (isConnected) {
            this.eventManager.scheduleSendEventsAsync()
            this.campaignEventManager.scheduleSendEventsAsync()
            this.attributeManager.scheduleSendAttributesAsync()
            this.deviceInfoManager.scheduleSendInfoAsync()
            this.campaignManager.refreshCampaignsFromServer {
                this.inAppController.displayPendingMessageIfNeeded()
                this.localTriggerManager.update()
            }
        }
    }

    /**
     * Active state is forwarded to in-app and push before any event is sent, on both transitions.
     */
    override fun onForegroundStateChanged(isForeground: Boolean) {
        inAppController.setApplicationActive(isForeground)
        pushManager.setApplicationActive(isForeground)

        if (isForeground) {
            // The start-up flag wins over the timeout; if it is set, the stored background time
            // stays and the timeout can still trigger on a later foreground.
            if (shouldSendAppLaunchedEvent()) {
                resetShouldSendAppLaunchedEvent()
                this.eventManager.sendApplicationLaunched()
            } else if (isAppLaunchedTimeoutExpired()) {
                resetLastBackgroundedTime()
                this.eventManager.sendApplicationLaunched()
            }

            // Sent on every foreground, whether or not a launched event was sent just before it.
            this.eventManager.sendApplicationForegrounded()

            // Display and trigger updates wait for the refreshed campaign list, so they act on
            // server data rather than the cache.
            this.campaignManager.refreshCampaignsFromServer {
                this.inAppController.displayPendingMessageIfNeeded()
                this.localTriggerManager.update()
                this.deviceInfoManager.setInternalInfoAsync()
            }
        } else {
            // The event is sent before the timestamp is stored that the next foreground compares
            // against.
            this.eventManager.sendApplicationBackgrounded()
            setLastBackgroundedTime()
        }
    }

    /**
     * Requests notification authorization.
     *
     * If a notification authorization callback is already active the request will not
     * take place and the callback will be immediately executed with the current notifications
     * authorization status as callback parameter.
     */
    fun requestNotificationAuthorization(callback: (Boolean) -> Unit) {
        // The new callback is answered at once with the current permission state and is not
        // stored; the pending one stays in place.
        if (hasRequestNotificationAuthorizationCallback()) {
            logger.e("A notification authorization request is already pending")
            callback(deviceInfoManager.notificationsAllowed)
        } else {
            // Stored before the activity starts so that a result reported through
            // invokeRequestNotificationAuthorizationCallback finds it.
            requestNotificationAuthorizationCallback = callback
            activityLifecycleMonitor.currentActivity?.let { currentActivity ->
                val intent = Intent(currentActivity, RequestNotificationAuthorizationActivity::class.java)
                // With SINGLE_TOP, if that activity is already on top of the task, the existing
                // instance receives the intent instead of a new one being created.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

                currentActivity.startActivity(intent)
            }
        }
    }

    /**
     * Clears the cached campaigns and all stored preferences.
     */
    fun reset() {
        // Clearing all preferences also removes the stored app version and launch flags, so the
        // next start-up treats the app as freshly installed; other managers sharing these
        // preferences lose their entries too.
        campaignManager.clearCache()
        sharedPreferences.edit().clear().apply()
    }

    /**
     * Shutdowns the SDK and stops it from working
     */
    fun shutdown() {
        // The two monitors that call onConnectivityChanged and onForegroundStateChanged are shut
        // down first, then each manager in turn.
        networkStateMonitor.shutdown()
        activityLifecycleMonitor.shutdown()
        deviceInfoManager.shutdown()
        attributeManager.shutdown()
        eventManager.shutdown()
        campaignEventManager.shutdown()
        requestManager.shutdown()
        crashHandler.shutdown()
        inAppController.shutdown()
        pushManager.shutdown()
        localTriggerManager.shutdown()
        campaignManager.shutdown()
    }
}
