package ai.meldavex.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Follows the app's activities: the app is in the foreground while at least one activity is
 * started, and the listeners hear each change; activity listeners hear each creation.
 */
internal class ActivityLifecycleMonitor(context: Context) : Application.ActivityLifecycleCallbacks {

    interface ForegroundListener {
        fun onForegroundStateChanged(isForeground: Boolean)
    }

    interface ActivityListener {
        fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)
    }

    private val application = context.applicationContext as Application
    private val foregroundListeners = mutableListOf<ForegroundListener>()
    private val activityListeners = mutableListOf<ActivityListener>()
    private var startedActivities = 0

    var currentActivity: Activity? = null
        private set

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun addForegroundListener(listener: ForegroundListener) {
        foregroundListeners += listener
    }

    fun addActivityListener(listener: ActivityListener) {
        activityListeners += listener
    }

    fun shutdown() {
        application.unregisterActivityLifecycleCallbacks(this)
        foregroundListeners.clear()
        activityListeners.clear()
        currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
        activityListeners.toList().forEach { it.onActivityCreated(activity, savedInstanceState) }
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        if (startedActivities++ == 0) {
            foregroundListeners.toList().forEach { it.onForegroundStateChanged(true) }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            foregroundListeners.toList().forEach { it.onForegroundStateChanged(false) }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }
}
