/*
 * Requests the notification-posting runtime permission, tagged with PERMISSION_REQUEST_CODE, on
 * Android 13 (TIRAMISU) and later. On older versions the call does nothing, and it makes no check
 * for an existing grant first.
 */
package ai.meldavex.mobile.framework.baseapp

import android.Manifest
import android.os.Build
import androidx.appcompat.app.AppCompatActivity

class PermissionController(private val activity: AppCompatActivity) {

    fun requestNotificationPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request the permission.
            activity.requestPermissions(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                PERMISSION_REQUEST_CODE
            )
        }
    }

    companion object {
        const val PERMISSION_REQUEST_CODE: Int = 5132118
    }
}
