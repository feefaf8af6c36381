/*
 * Reports the device's details to the valet-data host, or the bare domain when skipPrefix is set,
 * and tells the completion callback only whether the status was accepted.
 */
package ai.meldavex.network

import ai.meldavex.device.DeviceInfo
import org.json.JSONObject

internal class DeviceInfoRequest(
    domain: String,
    protocol: String,
    private val deviceInfo: DeviceInfo,
    skipPrefix: Boolean = false,
    private val completion: (Boolean, String?) -> Unit
) : Request(Method.POST, "/api/deviceInfo", Type.PROTOCOL, if (skipPrefix) domain else "valet-data.$domain", protocol) {

    /**
     * Booleans go out as 1 or 0, and the nullable fields notificationsEnabled, pushToken, pushType
     * and userId are left out entirely rather than sent as null.
     */
    override val body: JSONObject
        get() = JSONObject().apply {
            put("type", deviceInfo.type)
            put("manufacturer", deviceInfo.manufacturer)
            put("model", deviceInfo.model)
            put("analyticsEnabled", if (deviceInfo.analyticsEnabled) 1 else 0)
            deviceInfo.notificationsEnabled?.let { put("notificationsEnabled", if (it) 1 else 0) }
            deviceInfo.pushToken?.let { put("pushToken", it) }
            deviceInfo.pushType?.let { put("pushType", it.value) }
            put("osVersion", deviceInfo.osVersion)
            put("lang", deviceInfo.language)
            put("timeZone", deviceInfo.timeZone / 1000)
            put("timeZoneName", deviceInfo.timeZoneId)
            deviceInfo.userId?.let { put("userId", it) }
            put("trackingAllowed", if (deviceInfo.trackingAllowed) 1 else 0)
        }

    /**
     * Success means only that errorDescription is null, that is a 2xx status; the response body is
     * ignored.
     */
    override fun notifyResult() {
        val error = errorDescription
        if (error != null) {
            completion(false, error)
            return
        }
        completion(true, null)
    }
}
