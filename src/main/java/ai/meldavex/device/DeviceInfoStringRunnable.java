package ai.meldavex.device;

/**
 * kind 0 passes the string to DeviceInfoManager$setInternalInfoAsync$1.runSetInternalInfo. Every
 * other kind passes it to applyUserId.
 */
public final class DeviceInfoStringRunnable implements Runnable {
    public final DeviceInfoManager manager;
    public final String name;
    public final int kind;

    public DeviceInfoStringRunnable(DeviceInfoManager manager, String name, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.name = name;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String name = this.name;
        DeviceInfoManager deviceInfoManager = this.manager;
        switch (kind) {
            case 0:
                DeviceInfoManager$setInternalInfoAsync$1.runSetInternalInfo(deviceInfoManager, name);
                return;
            default:
                DeviceInfoManager.applyUserId(deviceInfoManager, name);
                return;
        }
    }
}
