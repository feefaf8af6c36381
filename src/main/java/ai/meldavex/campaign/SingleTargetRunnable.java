package ai.meldavex.campaign;

import ai.meldavex.device.DeviceInfoManager;
import ai.meldavex.event.EventManager;
import ai.meldavex.mobile.framework.baseapp.plugins.ChromeCustomTabsPlugin;
import ai.meldavex.mobile.framework.baseapp.plugins.ChromeCustomTabsPlugin$register$1$onLoginSectionReady$2;
import ai.meldavex.push.PushManager;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.k_2;

/**
 * kind selects a no-argument call on target, and target is cast to the type that call needs. A
 * wrong pairing throws ClassCastException when run executes.
 */
public final class SingleTargetRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SingleTargetRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                LocalTriggerManager.runDeferred((LocalTriggerManager) target);
                return;
            case 1:
                DeviceInfoManager.runSendInfoDelayed((DeviceInfoManager) target);
                return;
            case 2:
                EventManager.runSendEvents((EventManager) target);
                return;
            case 3:
                ChromeCustomTabsPlugin$register$1$onLoginSectionReady$2.clearSsoLoginFlag((ChromeCustomTabsPlugin) target);
                return;
            case 4:
                PushManager.runRedisplayPersistedMessages((PushManager) target);
                return;
            case 5:
                ((ComponentActivity) target).invalidateMenu();
                return;
            case 6:
                androidx.activity.f_2.a((androidx.activity.f_2) target);
                return;
            case 7:
                ((OnBackPressedDispatcher) target).b();
                return;
            case 8:
                ((Toolbar) target).l();
                return;
            case 9:
                ((k_2.b_2) target).c();
                return;
            // kind 10 and every unlisted kind come here, so target must then be an e6.c. The value
            // read from e6.c.m is never used. c is always called with false.
            default:
                e6.c instance = (e6.c) target;
                Object ignored = e6.c.m;
                instance.c(false);
                return;
        }
    }
}
