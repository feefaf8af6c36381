/*
 * Packs a target, a boolean and a kind code so one boolean-taking call can be run later as a
 * Runnable; run() picks the call by kind and casts target to the type that call needs.
 */
package ai.meldavex.campaign;

import ai.meldavex.device.DeviceInfoManager;
import ai.meldavex.inapp.InAppController;

public final class BooleanActionRunnable implements Runnable {
    public final Object target;
    public final boolean value;
    public final int kind;

    public BooleanActionRunnable(boolean value, InAppController inAppController) {
        // Kind 2 lands on the default branch of run(), so this constructor always yields a
        // setApplicationActive call.
        this.kind = 2;
        this.value = value;
        this.target = inAppController;
    }

    public BooleanActionRunnable(Object owner, boolean value, int kind) {
        this.kind = kind;
        this.target = owner;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                ((LocalTriggerManager) target).update(value);
                return;
            case 1:
                ((DeviceInfoManager) target).updateNotificationPermissionStatusFromPermissionRequestAsync(value);
                return;
            default:
                ((InAppController) target).setApplicationActive(value);
                return;
        }
    }
}
