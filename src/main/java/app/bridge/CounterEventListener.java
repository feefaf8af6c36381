package app.bridge;

/**
 * Both events carry the counter's value and its id.
 */
public interface CounterEventListener {
    void onCounterChanged(int value, String counterId);
    void onCounterAdded(int value, String counterId);

    /** A known counter has a new value; heard as a changed counter unless overridden. */
    default void onProgressChanged(int value, String counterId) {
        onCounterChanged(value, counterId);
    }
}
