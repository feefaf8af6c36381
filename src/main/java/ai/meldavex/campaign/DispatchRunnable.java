package ai.meldavex.campaign;

import ai.meldavex.event.Event;
import ai.meldavex.event.EventManager;
import ai.meldavex.inapp.InAppController;
import ai.meldavex.push.PushManager;
import ai.meldavex.push.PushMessage;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.StrictMode;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.ImageDownload;

import java.util.Set;
import java.util.concurrent.Callable;

import l4.j_2;

import p.o;

import t5.q_2;

import u5.h_2;
import u5.h_2$a;

/**
 * Dispatches on kind across unrelated calls. target and argument are cast per kind, and a mismatch
 * throws ClassCastException when run executes.
 */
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
        switch (this.kind) {
            case 10:
                FirebaseMessaging.h((FirebaseMessaging) this.target, (j_2) this.argument);
                return;
            // Java checks every listed case before the default, wherever the default is placed.
            // Only kinds outside 0 to 10 reach ImageDownload.a.
            default:
                ImageDownload.a((ImageDownload) this.target, (j_2) this.argument);
                return;
            case 5:
                JobService jobService = (JobInfoSchedulerService) this.target;
                JobParameters jobParameters = (JobParameters) this.argument;
                int ignored = JobInfoSchedulerService.a;
                // Passing false tells JobScheduler the job does not need to be rescheduled.
                jobService.jobFinished(jobParameters, false);
                return;
            case 1:
                EventManager.runSaveEventAsync((EventManager) this.target, (Event) this.argument);
                return;
            case 0:
                LocalTriggerManager.runWithEvent((LocalTriggerManager) this.target, (Event) this.argument);
                return;
            case 3:
                PushManager.runPersistMessage((PushManager) this.target, (PushMessage) this.argument);
                return;
            case 6:
                q_2 holder = (q_2) this.target;
                d6.a_2 provider = (d6.a_2) this.argument;
                Object item = provider;
                // The null check on holder.b and the add share one lock, so b cannot change
                // between them. When b is null the provider itself is stored. Otherwise
                // provider.get() runs under the lock and its result is stored.
                synchronized (holder) {
                    Set set;
                    if (holder.b == null) {
                        set = holder.a;
                    } else {
                        set = holder.b;
                        item = provider.get();
                    }
                    set.add(item);
                }
                return;
            case 4:
                o.a_2 scope = (o.a_2) this.target;
                Runnable wrapped = (Runnable) this.argument;
                // The finally block runs scope.a() even when wrapped throws, and the exception
                // still propagates.
                try {
                    wrapped.run();
                    return;
                } finally {
                    scope.a();
                }
            case 7:
                u5.a_2 threadConfig = (u5.a_2) this.target;
                Runnable delegate = (Runnable) this.argument;
                // The priority and StrictMode policy stay on this thread after delegate returns. A
                // null policy leaves the current one in place.
                android.os.Process.setThreadPriority(threadConfig.c);
                StrictMode.ThreadPolicy threadPolicy = threadConfig.d;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                delegate.run();
                return;
            case 9:
                Runnable action = (Runnable) this.target;
                h_2.b_2 actionCallback = (h_2.b_2) this.argument;
                // An Exception from action goes to the callback and is not rethrown. Errors are
                // not caught.
                try {
                    action.run();
                    return;
                } catch (Exception e) {
                    ((h_2$a) actionCallback).a(e);
                    return;
                }
            case 8:
                Callable callable = (Callable) this.target;
                h_2.b_2 callableCallback = (h_2.b_2) this.argument;
                try {
                    Object call = callable.call();
                    h_2 future = ((h_2$a) callableCallback).this$0;
                    // A null result is replaced with b0.a_2.g, so b never receives null as the
                    // value. c(future) runs only when b returns true, and a false return is
                    // ignored.
                    if (call == null) {
                        call = b0.a_2.g;
                    }
                    if (b0.a_2.f.b(future, null, call)) {
                        b0.a_2.c(future);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    ((h_2$a) callableCallback).a(e);
                    return;
                }
            case 2:
                InAppController.runSetMessageClosed((InAppController) this.target, (String) this.argument);
                return;
        }
    }
}
