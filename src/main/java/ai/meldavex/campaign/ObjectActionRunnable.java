/*
 * Defers a two-argument call: either a delay expiry handed to LocalTriggerManager together with a
 * broadcast PendingResult, or a notification delete on PushManager with two strings.
 */
package ai.meldavex.campaign;

import ai.meldavex.push.PushManager;

import android.content.BroadcastReceiver;

public final class ObjectActionRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final Object extra;
    public final int kind;

    public ObjectActionRunnable(Object target, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds other than 0 and 1 do nothing; extra must be a BroadcastReceiver.PendingResult for
        // kind 0 and a String for kind 1, or the cast throws.
        switch (kind) {
            case 0:
                ((LocalTriggerManager) target).onDelayExpired((String) argument, (BroadcastReceiver.PendingResult) extra);
                return;
            case 1:
                ((PushManager) target).deleteNotificationAsync((String) argument, (String) extra);
                return;
        }
    }
}
