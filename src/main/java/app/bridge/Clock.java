package app.bridge;

/**
 * Source of time measurement.
 */
public interface Clock {
    /**
     * Milliseconds. SystemClock2 supplies wall-clock time, which is not monotonic.
     */
    long nowMillis();
}
