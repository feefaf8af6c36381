package app.bridge;

/**
 * Source of time measurement.
 */
public interface Clock {
    /**
     * Milliseconds. WallClock supplies wall-clock time, which is not monotonic.
     */
    long nowMillis();
}
