package ai.meldavex.mobile.framework.baseapp.plugins;

import ai.meldavex.campaign.DispatchRunnable;
import ai.meldavex.mobile.framework.section.WebSectionController;
import ai.meldavex.util.Logger;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.emoji2.text.c;
import androidx.emoji2.text.f_2;
import androidx.emoji2.text.g_2;
import androidx.emoji2.text.k_2;

import java.util.concurrent.ThreadPoolExecutor;

import u5.h_2;

/**
 * Runs one of several actions chosen by kind. The three args are cast according to kind, so a
 * mismatched argument throws ClassCastException at run time.
 */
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
     * Fixes kind to 1. The Throwable goes to firstArg and the message to secondArg, matching the
     * casts in case 1.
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
                ChromeCustomTabsPlugin$register$1$onLoginSectionReady$2.loadLoginUrl((WebSectionController) this.firstArg,
                        (String) this.secondArg, (ChromeCustomTabsPlugin) this.thirdArg);
                return;
            case 1:
                Logger.logThrowable((String) this.secondArg, (Throwable) this.firstArg, (Logger) this.thirdArg);
                return;
            case 2:
                {
                    EmojiCompatInitializer.b_2 loader = (EmojiCompatInitializer.b_2) this.firstArg;
                    f_2.h_2 callback = (f_2.h_2) this.secondArg;
                    ThreadPoolExecutor executor = (ThreadPoolExecutor) this.thirdArg;
                    // Any failure, including the missing font provider below, reaches the callback
                    // and shuts the executor down so it accepts no more work.
                    try {
                        f_2.c config = c.a(loader.a);
                        if (config == null) {
                            throw new RuntimeException("EmojiCompat font provider not available on this device.");
                        }
                        // Hand the loading executor to the metadata loader before starting the load
                        k_2.b_2 metadataLoader = (k_2.b_2) config.a_5;
                        synchronized (metadataLoader.d) {
                            metadataLoader.f = executor;
                        }
                        config.a_5.a(new g_2(callback, executor));
                    } catch (Throwable e) {
                        callback.a(e);
                        executor.shutdown();
                    }
                    return;
                }
            // Every kind other than 0, 1 and 2 lands here: the task is wrapped and handed to
            // executorHolder.a.
            default:
                {
                    u5.g_2 executorHolder = (u5.g_2) this.firstArg;
                    Runnable task = (Runnable) this.secondArg;
                    h_2.b_2 entry = (h_2.b_2) this.thirdArg;
                    DispatchRunnable dispatch = new DispatchRunnable(task, 9, entry);
                    executorHolder.a.execute(dispatch);
                    return;
                }
        }
    }
}
