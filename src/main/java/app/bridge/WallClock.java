package app.bridge;

public final class SystemClock2 implements Clock {
    @Override
    public final long nowMillis() {
        // Wall-clock time, which can jump when the device clock is changed.
        return System.currentTimeMillis();
    }
}
