package app.time;

/**
 * A point in time taken from a time source; ValueTimeMark holds one as a single reading.
 */
public interface TimeMark {
}
