package ai.meldavex.mobile.framework.exported.controllers

import app.bridge.PermissionHost
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Requests and checks permissions for the framework.
 */
class PermissionController(private val permissionRepository: PermissionHost) {

    /**
     * Enum class representing the status of a permission request.
     * - GRANTED: Permission was granted.
     * - DENIED: Permission was denied.
     */
    enum class PermissionRequestStatus {
        GRANTED, DENIED
    }

    /**
     * Checks if a rationale (explanation) for requesting the specified permission is required:
     * while it is not granted.
     */
    fun isRationaleRequired(permission: String): Boolean {
        return !permissionRepository.hasPermission(permission)
    }

    /**
     * Requests the provided permissions and returns their grant status.
     */
    suspend fun requestPermission(permissions: List<String>): Map<String, PermissionRequestStatus> {
        // This suspends until the host invokes the callback. The callback must fire exactly once:
        // a second resume throws IllegalStateException, and with none the caller stays suspended.
        return suspendCoroutine { continuation ->
            permissionRepository.requestPermissions(permissions) {
                continuation.resume(it)
            }
        }
    }
}
