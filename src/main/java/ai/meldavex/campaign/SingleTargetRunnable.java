/*
 * Defers a no-argument action on one of several targets; the kind code decides both the cast
 * applied to target and the method invoked.
 */
package ai.meldavex.campaign;

import ai.meldavex.device.DeviceInfoManager;
import ai.meldavex.event.EventManager;
import ai.meldavex.mobile.framework.baseapp.plugins.ChromeCustomTabsPlugin;
import ai.meldavex.push.PushManager;

import androidx.activity.ComponentActivity;

public final class SingleTargetRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SingleTargetRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 to 5 map to one call each and anything else is a no-op; a target whose type does
        // not match its kind throws ClassCastException when run.
        switch (kind) {
            case 0:
                ((LocalTriggerManager) target).onUserLoggedIn();
                return;
            case 1:
                ((DeviceInfoManager) target).sendInfo();
                return;
            case 2:
                ((EventManager) target).sendEvents();
                return;
            case 3:
                ((ChromeCustomTabsPlugin) target).setDoingSSOLogin(false);
                return;
            case 4:
                ((PushManager) target).redisplayPersistedMessages();
                return;
            case 5:
                ((ComponentActivity) target).invalidateMenu();
                return;
        }
    }
}
