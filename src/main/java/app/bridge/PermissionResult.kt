package app.bridge

import android.content.pm.PackageManager

/**
 * The answer to a permission request: the grant result of each requested permission, in order.
 */
class PermissionResult(val grantResults: IntArray) {
    fun isGranted(index: Int): Boolean = grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED
}
