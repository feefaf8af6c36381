/*
 * Defers one single-argument call on an event, trigger, push or in-app object; run() casts target
 * and argument to the types that the chosen kind expects.
 */
package ai.meldavex.campaign;

import ai.meldavex.event.Event;
import ai.meldavex.event.EventManager;
import ai.meldavex.inapp.InAppController;
import ai.meldavex.push.PushManager;
import ai.meldavex.push.PushMessage;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // There is no default branch, so a kind outside 0 to 3 does nothing; a target or argument
        // of the wrong type for its kind throws ClassCastException.
        switch (this.kind) {
            case 1:
                ((EventManager) this.target).saveEventAsync((Event) this.argument);
                return;
            case 0:
                ((LocalTriggerManager) this.target).onEventLogged((Event) this.argument);
                return;
            case 3:
                ((PushManager) this.target).persistMessage((PushMessage) this.argument);
                return;
            case 2:
                ((InAppController) this.target).setMessageClosed((String) this.argument);
                return;
        }
    }
}
