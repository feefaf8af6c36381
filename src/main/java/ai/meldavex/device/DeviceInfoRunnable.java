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
        int kind = this.kind;
        DeviceInfoManager deviceInfoManager = this.manager;
        switch (kind) {
            case 0:
                deviceInfoManager.shutdown();
                return;
            default:
                deviceInfoManager.scheduleSendInfoAsync();
                return;
        }
    }
}
