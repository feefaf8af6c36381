/*
 * Runnable whose integer kind picks what run does with three untyped arguments: kind 0 loads a
 * WebSectionController page and later posts a follow-up on the main thread, and kind 1 logs an
 * error. The casts in run only hold if the arguments match the kind.
 */
package ai.meldavex.mobile.framework.baseapp.plugins;

import ai.meldavex.campaign.SingleTargetRunnable;
import ai.meldavex.mobile.framework.section.WebSectionController;
import ai.meldavex.util.Logger;

import android.os.Handler;
import android.os.Looper;

public final class PluginTask implements Runnable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;

	public final Object thirdArg;

    public PluginTask(Object firstArg, Object secondArg, Object thirdArg, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    /**
     * Fixes kind to 1, the logging case, so callers cannot mismatch kind and arguments.
     */
    public PluginTask(String secondArg, Throwable firstArg, Logger thirdArg) {
        this.kind = 1;
        this.secondArg = secondArg;
        this.firstArg = firstArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((WebSectionController) this.firstArg).loadUrl(((String) this.secondArg).replace("login", ""));
                // Runs five seconds later on the main looper, whatever thread this task ran on.
                new Handler(Looper.getMainLooper()).postDelayed(new SingleTargetRunnable(3, this.thirdArg), 5000);
                return;
            case 1:
                ((Logger) this.thirdArg).e((String) this.secondArg, (Throwable) this.firstArg);
                return;
        }
    }
}
