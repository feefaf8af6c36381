/*
 * Captures System.nanoTime once, at class initialization, in originNanos; toString names the time
 * source.
 */
package app.time;

public final class MonotonicTimeSource {
    public static final int zero = 0;
    public static final long originNanos = System.nanoTime();

    @Override
    public String toString() {
        return "TimeSource(System.nanoTime())";
    }
}
