package ai.meldavex.network;

import a9.p_2;

import e3.n_2;
import e3.s_2;
import e3.u_2;

import f3.k_2;

import j3.a_2;
import j3.b_2;

import java.util.logging.Logger;

/**
 * One Runnable covering two jobs; kind decides how the four Object fields are cast in run.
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
        // Kind 0 calls RequestManager.runGetConfiguration; any other kind takes the scheduling
        // branch. Fields that do not match the casts for the kind throw ClassCastException.
        switch (kind) {
            case 0:
                RequestManager.runGetConfiguration((RequestManager) owner, (String) payload, (String) callback, ((p_2) event));
                break;
            default:
                b_2 scheduler = (b_2) owner;
                s_2 request = (s_2) payload;
                u_2 callback1 = (u_2) this.callback;
                n_2 event1 = (n_2) event;
                Logger logger = b_2.f;
                scheduler.getClass();
                Logger logger2 = b_2.f;
                try {
                    k_2 backend = scheduler.c.a(request.b());
                    // When scheduler.c.a returns null for request.b(), only a warning is logged
                    // and nothing is passed to scheduler.e.
                    if (backend == null) {
                        String format = String.format("Transport backend '%s' is not registered", request.b());
                        logger2.warning(format);
                        new IllegalArgumentException(format);
                    } else {
                        scheduler.e.a(new a_2(scheduler, request, backend.a(event1)));
                    }
                    callback1.getClass();
                    break;

                } catch (Exception e) {
                    // Exceptions are logged, not rethrown, so run returns normally either way.
                    logger2.warning("Error scheduling event " + e.getMessage());
                    callback1.getClass();
                    break;
                }
        }
    }
}
