package ai.meldavex.device;

/**
 * kind 0 calls releaseResources. Every other kind calls runScheduleSendInfo on the same manager.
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
                DeviceInfoManager.releaseResources(deviceInfoManager);
                return;
            default:
                DeviceInfoManager.runScheduleSendInfo(deviceInfoManager);
                return;
        }
    }
}
