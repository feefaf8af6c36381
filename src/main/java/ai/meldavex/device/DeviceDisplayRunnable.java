/*
 * Defers either an analytics flag change on DeviceInfoManager or an activity hand-off to
 * InAppDisplayer; each constructor fixes kind and fills the shared target, value and argument
 * fields.
 */
package ai.meldavex.device;

import ai.meldavex.inapp.InAppActivity;
import ai.meldavex.inapp.InAppDisplayer;

public final class DeviceDisplayRunnable implements Runnable {
    public final Object target;
    public final boolean value;
    public final Object argument;
    public final int kind;

    /**
     * Always kind 0. The flag is passed to setAnalyticsEnabled.
     */
    public DeviceDisplayRunnable(DeviceInfoManager deviceInfoManager, boolean analyticsEnabled, String detail) {
        this.kind = 0;
        this.target = deviceInfoManager;
        this.value = analyticsEnabled;
        this.argument = detail;
    }

    /**
     * Always kind 1. The activity and flag are passed to setActivity.
     */
    public DeviceDisplayRunnable(InAppDisplayer displayer, InAppActivity activity, boolean notifyDisplayed) {
        this.kind = 1;
        this.target = displayer;
        this.argument = activity;
        // value means analyticsEnabled for kind 0 but notifyDisplayed here, so the field's meaning
        // depends on kind.
        this.value = notifyDisplayed;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only kind 0 reaches setAnalyticsEnabled; every other value, which the constructors only
        // ever set to 1, calls setActivity with the stored activity and flag.
        switch (kind) {
            case 0:
                ((DeviceInfoManager) target).setAnalyticsEnabled(value);
                return;
            default:
                ((InAppDisplayer) target).setActivity((InAppActivity) argument, value);
                return;
        }
    }
}
