/*
 * Handles the app's broadcasts for boot completion, exact-alarm permission changes, a delayed
 * message coming due and a push notification being dismissed, forwarding each one to the managers
 * held by the shared mainManager. The companion builds the PendingIntents that later fire the
 * message broadcasts back into onReceive. It puts the message id and optional tag into extras
 * under the same keys that onReceive reads.
 */
package ai.meldavex

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

class Receiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // With no mainManager available the broadcast is dropped without doing any work.
        val mainManager = mainManager ?: return
        val pendingResult: PendingResult

        when (intent?.action) {
            Intent.ACTION_BOOT_COMPLETED -> {
                mainManager.logger.d("Receiver.onReceive() -> $ACTION_BOOT_COMPLETED")
                mainManager.localTriggerManager.update(false)

                // goAsync keeps the broadcast alive after onReceive returns, and the PendingResult
                // is handed to rescheduleAlarms so that work can finish it later.
                pendingResult = goAsync()
                mainManager.localTriggerManager.rescheduleAlarms(pendingResult)
            }
            ACTION_DISPLAY_MESSAGE -> {
                mainManager.logger.d("Receiver.onReceive() -> $ACTION_DISPLAY_MESSAGE")
                // A missing id logs an error and returns before goAsync is called, so no
                // PendingResult is left open.
                val messageId =
                    intent.extras?.getString(KEY_MESSAGE_ID) ?: run {
                        mainManager.logger.e("Unable to display message, no id found in Intent extras")
                        return
                    }
                pendingResult = goAsync()
                mainManager.localTriggerManager.onDelayExpired(messageId, pendingResult)
            }
            ACTION_PUSH_MESSAGE_DISMISSED -> {
                mainManager.logger.d("Receiver.onReceive() -> $ACTION_PUSH_MESSAGE_DISMISSED")
                val messageId =
                    intent.extras?.getString(KEY_MESSAGE_ID) ?: run {
                        mainManager.logger.e("Unable to delete message, no id found in Intent extras")
                        return
                    }
                val tag = intent.extras?.getString(KEY_TAG)

                // Unlike the other branches, no PendingResult is taken here, and tag may be null.
                mainManager.pushManager.deleteNotificationAsync(messageId, tag)
            }
            ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_GRANTED -> {
                mainManager.logger.d("Receiver.onReceive() -> $ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_GRANTED")
                pendingResult = goAsync()
                mainManager.localTriggerManager.rescheduleAlarms(pendingResult)
            }
        }
    }

    companion object {
        const val ACTION_DISPLAY_MESSAGE = "ai.meldavex.grow.receiver.displayMessage"
        const val ACTION_PUSH_MESSAGE_DISMISSED =
            "ai.meldavex.grow.receiver.pushMessageDismissed"

        private const val ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED"
        private const val ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_GRANTED =
            "android.app.action.SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED"

        private const val KEY_MESSAGE_ID = "messageId"
        private const val KEY_TAG = "tag"

        private fun createMessagePendingIntent(
            context: Context?,
            messageId: String,
            action: String,
            tag: String?
        ): PendingIntent {
            val intent =
                Intent(context, Receiver::class.java).apply {
                    this.action = action
                    putExtra(KEY_MESSAGE_ID, messageId)
                    putExtra(KEY_TAG, tag)
                }
            // FLAG_ONE_SHOT lets the intent fire only once, and FLAG_IMMUTABLE is added from
            // Android 12, where a mutability flag must be set; the flags are distinct bits, so +
            // gives the same result as a bitwise or.
            val flags =
                PendingIntent.FLAG_ONE_SHOT + if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0

            // The request code is the id's hash, so each message gets its own PendingIntent; the
            // display and dismiss intents for one id still differ because their actions differ,
            // for example id "a" gives code 97 for both.
            return PendingIntent.getBroadcast(context, messageId.hashCode(), intent, flags)
        }

        internal fun createPushMessageDismissedPendingIntent(
            context: Context?,
            messageId: String,
            tag: String?
        ): PendingIntent =
            createMessagePendingIntent(
                context,
                messageId,
                ACTION_PUSH_MESSAGE_DISMISSED,
                tag
            )

        internal fun createDisplayMessagePendingIntent(
            context: Context?,
            messageId: String
        ): PendingIntent =
            createMessagePendingIntent(context, messageId, ACTION_DISPLAY_MESSAGE, null)
    }
}
