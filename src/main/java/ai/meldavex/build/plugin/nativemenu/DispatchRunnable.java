package ai.meldavex.build.plugin.nativemenu;

import ai.meldavex.device.DeviceInfoManager;
import ai.meldavex.inapp.InAppActivity;
import ai.meldavex.inapp.InAppController;
import ai.meldavex.inapp.InAppDisplayer;
import ai.meldavex.mobile.framework.section.WebSectionController;
import ai.meldavex.network.Request;
import ai.meldavex.network.RequestManager;
import ai.meldavex.util.Logger;

import android.graphics.Typeface;

import d6.a_2;

import t5.s_2;

import u5.h_2$a;

/**
 * Runs one of several unrelated actions chosen by kind. Target and argument must have the types
 * the chosen case casts them to, or run() throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final Object argument;
    
    public final Object target;
    
    public final int kind;
    
    public DispatchRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
    
    @Override
    public final void run() {
        // Kinds 0 to 7 are handled explicitly. Any other value falls to default, which requires
        // target to be a Runnable.
        switch (kind) {
            case 0:
                NativeMenu.runScriptOnSection((WebSectionController) target, (String) argument);
                break;
            case 1:
                DeviceInfoManager.applyFirebasePushToken((DeviceInfoManager) target, (String) argument);
                break;
            case 2:
                InAppController.runForceDisplayMessage((InAppController) target, (String) argument);
                break;
            case 3:
                InAppDisplayer.runResetActivity((InAppActivity) target, (InAppDisplayer) argument);
                break;
            case 4:
                RequestManager.runEnqueueSendRequest((RequestManager) target, (Request) argument);
                break;
            case 5:
                Logger.writeLog((String) argument, (Logger) target);
                break;
            case 6:
                ((n0.f_2.e_2) target).d((Typeface) argument);
                break;
            case 7:
                // The provider may be handed over only once.
                s_2 holder = (s_2) target;
                a_2 provider = (a_2) argument;
                if (holder.b != s_2.d) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                c3.b_2 pending;
                synchronized (holder) {
                    pending = holder.a;
                    holder.a = null;
                    holder.b = provider;
                }
                // Throws NullPointerException if nothing was pending, after the provider has
                // already been stored.
                pending.getClass();
                break;
            default:
                Runnable runnable = (Runnable) target;
                u5.h_2.b_2 listener = (u5.h_2.b_2) argument;
                try {
                    runnable.run();
                    // Completes the owning future with a null result once the task has run.
                    u5.h_2 future = ((h_2$a) listener).this$0;
                    Object nullValue = b0.a_2.g;
                    if (b0.a_2.f.b(future, null, nullValue)) {
                        b0.a_2.c(future);
                    }
                } catch (Exception error) {
                    ((h_2$a) listener).a(error);
                }
                break;
        }
    }

    /**
     * Shortcut for the logging case, fixing kind to 5.
     */
    public DispatchRunnable(String argument, Logger target) {
        this.kind = 5;
        this.argument = argument;
        this.target = target;
    }
}
