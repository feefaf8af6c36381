package ai.meldavex.device;

/**
 * kind 0 calls shutdown. Every other kind calls scheduleSendInfoAsync on the same manager.
 */
public final class DeviceInfoRunnable implements Runnable {
    public final DeviceInfoManager manager;
    public final int kind;

    public DeviceInfoRunnable(DeviceInfoManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                manager.shutdown();
                return;
            default:
                manager.scheduleSendInfoAsync();
                return;
        }
    }
}
