package app.bridge

import ai.meldavex.mobile.framework.exported.controllers.PermissionController.PermissionRequestStatus

/**
 * Hears the host's answer to one queued request: the request leaves the queue, the next one goes
 * to the host, and the request's handler gets each of its permissions as granted or denied (one
 * the answer leaves out, as when the prompt is dismissed, is denied).
 */
internal class PermissionResultListener(
    private val requester: PermissionRequester,
    private val request: PermissionRequester.PermissionRequest
) : PermissionHost.PermissionListener {

    override fun onPermissionResult(permissions: List<*>, result: PermissionResult) {
        val statuses = request.permissions.associateWith { permission ->
            val index = permissions.indexOf(permission)
            if (index >= 0 && result.isGranted(index)) PermissionRequestStatus.GRANTED else PermissionRequestStatus.DENIED
        }
        requester.pendingRequests.remove(request)
        requester.pendingRequests.firstOrNull()?.let { next ->
            requester.host.requestPermissions(next.permissions, PermissionResultListener(requester, next))
        }
        request.resultHandler(statuses)
    }

    /** The requester shows no explanation of its own before a prompt. */
    override fun shouldShowRationale(permission: String) = false
}
