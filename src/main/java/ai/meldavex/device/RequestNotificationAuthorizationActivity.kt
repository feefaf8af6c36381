/*
 * Shows the POST_NOTIFICATIONS prompt for a waiting requestNotificationsAuthorization() callback
 * and reports the SDK's notification status back to it. onCreate finishes at once when the SDK is
 * uninitialized or no callback is waiting. Otherwise it registers the launcher and launches it
 * only on a fresh start; the result handler refreshes device info, invokes the callback and
 * finishes. onDestroy unregisters the launcher.
 */
package ai.meldavex.device

import ai.meldavex.Grow
import ai.meldavex.mainManager
import android.Manifest
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Requests the POST_NOTIFICATIONS permission on behalf of the requestNotificationsAuthorization()
 * API and reports the resulting Grow SDK notifications status to its callback.
 */
class RequestNotificationAuthorizationActivity : ComponentActivity() {

    private var requestNotificationPermission: ActivityResultLauncher<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (finishIfNeeded()) {
            return
        }

        // Registered in onCreate, before the activity starts, as the Activity Result API requires;
        // after recreation the pending result is delivered to this new registration.
        requestNotificationPermission =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                mainManager!!.logger.d("Received POST_NOTIFICATIONS permission response: $granted")

                mainManager!!.deviceInfoManager.setInternalInfoAsync()
                mainManager!!.deviceInfoManager.updateNotificationPermissionStatusFromPermissionRequestAsync(granted)

                // The callback gets the SDK's notificationsAllowed value rather than the raw
                // granted flag.
                val isAuthorized = areGrowNotificationsAllowed()
                mainManager!!.logger.d("Calling requestNotificationsAuthorization() callback with Grow SDK notifications status: $isAuthorized")
                mainManager!!.invokeRequestNotificationAuthorizationCallback(isAuthorized)

                finish()
            }
        // Skipped on recreation so a configuration change does not launch a second prompt over the
        // first.
        if (savedInstanceState == null) {
            val logger = mainManager!!.logger
            logger.d("Requesting to display the POST_NOTIFICATIONS permission prompt")
            requestNotificationPermission?.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun areGrowNotificationsAllowed(): Boolean {
        return mainManager!!.deviceInfoManager.notificationsAllowed
    }

    /**
     * mainManager is only dereferenced after Grow.isInitialized() returns true; a true result
     * means onCreate must stop.
     */
    private fun finishIfNeeded(): Boolean {
        if (Grow.isInitialized()) {
            if (mainManager!!.hasRequestNotificationAuthorizationCallback()) {
                return false
            }
        }
        finish()
        return true
    }

    override fun onDestroy() {
        requestNotificationPermission?.unregister()
        super.onDestroy()
    }
}
