package ai.meldavex.campaign;

import ai.meldavex.build.plugin.nativemenu.DispatchTask;
import ai.meldavex.push.PushManager;

import android.content.BroadcastReceiver;

import u5.h_2;

/**
 * kind selects the call. target, argument and extra are cast to fit that call, so a mismatched set
 * of values only fails when run executes.
 */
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
        int kind = this.kind;
        Object extra = this.extra;
        Object argument = this.argument;
        Object target = this.target;
        switch (kind) {
            case 0:
                LocalTriggerManager.runWithTextAndResult((LocalTriggerManager) target, (String) argument, (BroadcastReceiver.PendingResult) extra);
                return;
            case 1:
                PushManager.runDeleteNotification((PushManager) target, (String) argument, (String) extra);
                return;
            // Every kind other than 0 and 1 comes here. The runnable is wrapped and handed to
            // executor.a, so it runs on that executor's thread rather than inline.
            default:
                u5.g_2 executor = (u5.g_2) target;
                Runnable runnable = (Runnable) argument;
                h_2.b_2 callback = (h_2.b_2) extra;
                executor.a.execute(new DispatchTask(runnable, 8, callback));
                return;
        }
    }
}
