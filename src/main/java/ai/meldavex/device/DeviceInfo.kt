package ai.meldavex.device

/** What the device-info request reports; compared as a whole to skip resending unchanged info. */
internal data class DeviceInfo(
    var type: String,
    var manufacturer: String,
    var model: String,
    var analyticsEnabled: Boolean,
    var notificationsEnabled: Boolean?,
    var pushToken: String?,
    var pushType: PushType?,
    var osVersion: String,
    var language: String,
    var timeZone: Int,
    var timeZoneId: String,
    var userId: String?,
    var trackingAllowed: Boolean
)

/** The push service the token belongs to, as the server knows it. */
internal enum class PushType(val value: String) {
    FCM("fcm")
}
