package ai.meldavex.device;

/**
 * kind 0 passes the string to setFirebasePushToken. Every
 * other kind passes it to setUserId.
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
                deviceInfoManager.setFirebasePushToken(name);
                return;
            default:
                deviceInfoManager.setUserId(name);
                return;
        }
    }
}
