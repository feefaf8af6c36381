/*
 * Holds one boolean setting change for LocalTriggerManager and applies it when run, so the caller
 * can hand the update to any executor.
 */
package ai.meldavex.campaign;

/**
 * kind 0 calls onAnalyticsEnabledChanged. Every other kind calls onNotificationsEnabledChanged with the same manager and
 * value.
 */
public final class LocalTriggerToggleRunnable implements Runnable {
    public final LocalTriggerManager manager;
    public final boolean value;
    public final int kind;

    public LocalTriggerToggleRunnable(LocalTriggerManager manager, boolean value, int kind) {
        this.kind = kind;
        this.manager = manager;
        // The flag is forwarded unchanged, for example new LocalTriggerToggleRunnable(m, false, 0)
        // calls m.onAnalyticsEnabledChanged(false).
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                manager.onAnalyticsEnabledChanged(value);
                return;
            default:
                manager.onNotificationsEnabledChanged(value);
                return;
        }
    }
}
