/*
 * Defers one single-argument call to LocalTriggerManager or InAppDisplayer; kind picks both the
 * target type and the argument type, so the three constructor values must agree.
 */
package ai.meldavex.campaign;

import ai.meldavex.attribute.Attribute;
import ai.meldavex.inapp.InAppDisplayer;

import android.content.BroadcastReceiver;

import kotlin.jvm.functions.Function1;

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
        // Kinds 0 and 1 expect a LocalTriggerManager, 2 and 3 an InAppDisplayer, and any other
        // kind is ignored.
        switch (this.kind) {
            case 0:
                ((LocalTriggerManager) this.target).onAttributeChanged((Attribute) this.argument);
                return;
            case 1:
                ((LocalTriggerManager) this.target).rescheduleAlarms((BroadcastReceiver.PendingResult) this.argument);
                return;
            case 2:
                ((InAppDisplayer) this.target).setError((String) this.argument);
                return;
            case 3:
                ((InAppDisplayer) this.target).dismiss((Function1) this.argument);
                return;
        }
    }
}
