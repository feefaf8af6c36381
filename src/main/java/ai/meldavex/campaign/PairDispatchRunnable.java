package ai.meldavex.campaign;

import a9.l_2;

import ai.meldavex.attribute.Attribute;
import ai.meldavex.inapp.InAppDisplayer;

import android.content.BroadcastReceiver;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;

import l4.j_2;

import u5.h_2;
import u5.h_2$a;

/**
 * kind selects the call, and target and argument are cast to fit it. A mismatched pair throws
 * ClassCastException when run executes.
 */
public final class PairDispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public PairDispatchRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                LocalTriggerManager.runWithAttribute((LocalTriggerManager) this.target, (Attribute) this.argument);
                return;
            case 1:
                LocalTriggerManager.runWithPendingResult((LocalTriggerManager) this.target, (BroadcastReceiver.PendingResult) this.argument);
                return;
            case 2:
                InAppDisplayer.runSetError((InAppDisplayer) this.target, (String) this.argument);
                return;
            case 3:
                InAppDisplayer.runDismiss((InAppDisplayer) this.target, (l_2) this.argument);
                return;
            case 4:
                // target is a Map.Entry whose key receives the payload. The entry's value is not
                // used.
                a6.a_2 payload = (a6.a_2) this.argument;
                ((a6.b_2) ((Map.Entry) this.target).getKey()).a(payload);
                return;
            case 5:
                Runnable runnable = (Runnable) this.target;
                h_2.b_2 callback = (h_2.b_2) this.argument;
                // This branch reports the exception to the callback and then rethrows it, so the
                // calling thread also sees the failure. Only unchecked exceptions can reach here
                // from Runnable.run.
                try {
                    runnable.run();
                    return;
                } catch (Exception e) {
                    ((h_2$a) callback).a(e);
                    throw e;
                }
            // Every kind outside 0 to 5 comes here.
            default:
                FirebaseMessaging.e((FirebaseMessaging) this.target, (j_2) this.argument);
                return;
        }
    }
}
