/*
 * Carries one string to DeviceInfoManager so that a push token or user id update can be run later
 * as a Runnable.
 */
package ai.meldavex.device;

/**
 * kind 0 passes the string to setFirebasePushToken. Every
 * other kind passes it to setUserId.
 */
public final class DeviceInfoStringRunnable implements Runnable {
    public final DeviceInfoManager manager;
    public final String value;
    public final int kind;

    public DeviceInfoStringRunnable(DeviceInfoManager manager, String value, int kind) {
        this.kind = kind;
        this.manager = manager;
        // The string is forwarded unchanged; for example kind 2 with "abc" calls setUserId("abc"),
        // the same as kind 1.
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                manager.setFirebasePushToken(value);
                return;
            default:
                manager.setUserId(value);
                return;
        }
    }
}
