/*
 * Platform helpers: one looks up the notification channel registered under
 * PushManager.growChannelId, the other clears the preferred color space on bitmap decode options.
 */
package ai.meldavex.device;

import ai.meldavex.push.PushManager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.BitmapFactory;

public final class DeviceUtils {
    public static NotificationChannel getChannel(NotificationManager notificationManager) {
        // The platform returns null when no channel with this id has been created.
        return notificationManager.getNotificationChannel(PushManager.growChannelId);
    }

    public static void clearPreferredColorSpace(BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }
}
