/*
 * Holds the single SDK instance in the file-level mainManager. start builds it once from the
 * application context, the configuration (after its manifest settings are read) and a private
 * preferences file. Device and Event forward each call through mainManager with safe calls, so
 * before start they do nothing or return a default.
 */
package ai.meldavex

import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage

/** The SDK started by [Grow.start]; null until then. */
internal var mainManager: MainManager? = null

/**
 * The engagement SDK's entry point: the app starts it once from its Application, then hands it
 * push messages, tokens, intents, the user id and custom events.
 */
object Grow {

    /**
     * Lets Java callers write Grow.start(...) without going through INSTANCE.
     */
    @JvmStatic
    fun start(context: Context, configuration: Configuration) {
        // Any later call returns here, so a second configuration is ignored.
        if (mainManager != null) return
        // The application context is kept, so the manager does not hold on to an Activity passed
        // in.
        val appContext = context.applicationContext
        // The manifest settings are read into the configuration before the configuration is handed
        // to MainManager.
        configuration.readServerSettings(appContext)
        val preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        mainManager = MainManager(appContext, configuration, preferences)
    }

    val isInitialized: Boolean
        get() = mainManager != null

    /**
     * The property's getter already compiles to isInitialized(), so the function gets a different
     * JVM name to avoid the clash.
     */
    @JvmName("isStarted")
    fun isInitialized(): Boolean = mainManager != null

    class ConfigurationBuilder(private val apiKey: String) {
        private var analyticsEnabledByDefault = false
        private var keepLauncherActivity = false

        /**
         * apply returns the builder so that setters can be chained; both flags are false unless
         * set.
         */
        fun setAnalyticsEnabledByDefault(enabled: Boolean) = apply { analyticsEnabledByDefault = enabled }

        fun setKeepLauncherActivity(keep: Boolean) = apply { keepLauncherActivity = keep }

        fun build() = Configuration(apiKey, analyticsEnabledByDefault, keepLauncherActivity)
    }

    object Device {
        fun processFirebaseMessage(message: RemoteMessage) {
            mainManager?.pushManager?.processFirebaseMessage(message)
        }

        fun setFirebasePushToken(token: String) {
            mainManager?.deviceInfoManager?.setFirebasePushToken(token)
        }

        fun onNewIntent(intent: Intent?) {
            mainManager?.pushManager?.onNewIntent(intent)
        }

        fun setUserId(userId: String?) {
            mainManager?.deviceInfoManager?.setUserId(userId)
        }

        fun requestNotificationAuthorization(callback: (Boolean) -> Unit) {
            // Before start, the callback is answered false at once.
            mainManager?.requestNotificationAuthorization(callback) ?: callback(false)
        }

        fun getNotificationsAllowed(): Boolean = mainManager?.deviceInfoManager?.getNotificationsAllowed() ?: false

        /**
         * Before start, the device id is the empty string.
         */
        fun getDeviceId(): String = mainManager?.deviceId ?: ""
    }

    /** Custom events, as the tracking plugin sends them. */
    object Event {
        /**
         * Sent as a CUSTOM event and saved asynchronously by the event manager; it is dropped if
         * the SDK has not started.
         */
        fun send(name: String, parameters: Map<String, Any?> = emptyMap()) {
            mainManager?.eventManager?.saveEventAsync(
                ai.meldavex.event.Event(name, ai.meldavex.event.EventType.CUSTOM, parameters)
            )
        }
    }

    /**
     * Name of the private SharedPreferences file opened in start.
     */
    private const val PREFERENCES_NAME = "GrowPreferences"
}
