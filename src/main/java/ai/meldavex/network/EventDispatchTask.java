package ai.meldavex.network;

import kotlin.jvm.functions.Function2;

/**
 * kind decides how the four Object fields are cast in run.
 */
public final class EventDispatchTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object callback;
    public final Object event;

    public EventDispatchTask(Object owner, Object payload, Object callback, Object event, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.callback = callback;
        this.event = event;
    }

    @Override
    public final void run() {
        // Kind 0 asks the RequestManager for the configuration; fields that do not match the casts
        // throw ClassCastException.
        switch (kind) {
            case 0:
                ((RequestManager) owner).getConfiguration((Function2) event);
                break;
        }
    }
}
