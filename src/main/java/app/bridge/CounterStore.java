package app.bridge;

/**
 * The page counters (such as the cart's) by counter id, and the listeners told of their values.
 */
public interface CounterStore {

    void setCounter(int value, String counterId);

    void clearCounterListeners();

    void addCounterListener(CounterEventListener listener);

    void removeCounterListener(CounterEventListener listener);

    int getCounter(String counterId);
}
