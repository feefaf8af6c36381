/*
 * Clock implementation returning System.currentTimeMillis, milliseconds since the Unix epoch.
 */
package app.bridge;

public final class WallClock implements Clock {
    @Override
    public final long nowMillis() {
        return System.currentTimeMillis();
    }
}
