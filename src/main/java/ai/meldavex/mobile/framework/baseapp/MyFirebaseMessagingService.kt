/*
 * Forwards each received push message and each new registration token to Grow.Device, with no
 * other processing.
 */
package ai.meldavex.mobile.framework.baseapp

import ai.meldavex.Grow
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        Grow.Device.processFirebaseMessage(message)
    }

    override fun onNewToken(token: String) {
        Grow.Device.setFirebasePushToken(token)
    }
}
