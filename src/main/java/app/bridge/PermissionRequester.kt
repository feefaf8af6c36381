/*
 * Queues permission requests and sends to the host delegate only the one that arrives while the
 * queue is empty, pairing it with a PermissionResultListener bound to this requester and that
 * request.
 */
package app.bridge

import ai.meldavex.mobile.framework.exported.controllers.PermissionController

internal class PermissionRequester(val host: PermissionHost.Delegate) : PermissionHost {
    val pendingRequests = ArrayList<PermissionRequest>()

    data class PermissionRequest(
        val permissions: List<String>,
        val resultHandler: (Map<String, PermissionController.PermissionRequestStatus>) -> Unit
    )

    override fun hasPermission(permission: String): Boolean {
        return host.hasPermission(permission)
    }

    override fun requestPermissions(
        permissions: List<String>,
        resultHandler: (Map<String, PermissionController.PermissionRequestStatus>) -> Unit
    ) {
        val request = PermissionRequest(permissions, resultHandler)
        pendingRequests += request
        // A size of 1 means this request is the only pending one; later requests stay in
        // pendingRequests.
        if (pendingRequests.size == 1) {
            // let's ask the host
            val listener = PermissionResultListener(this, request)
            host.requestPermissions(request.permissions, listener)
        }
    }
}
