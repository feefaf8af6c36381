package ai.meldavex.push

import kotlinx.serialization.Serializable

/** A push notification as the server sends it in FCM data "grow", and as the SDK caches it. */
@Serializable
data class PushMessage(
    val id: String,
    val tag: String? = null,
    val notification: Notification,
    val openingUrl: String? = null,
    val landingId: String? = null,
    var dateReceived: Long = System.currentTimeMillis(),
    var localTriggerId: String? = null
) {
    @Serializable
    data class Notification(
        val title: String,
        val body: String,
        val imageUrl: String? = null
    )
}
