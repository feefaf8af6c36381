package ai.meldavex.mobile.framework.exported.listeners;

/**
 * Interface for listening to changes in cart values.
 */
public interface CartValueListener {

    /**
     * The value is a plain int keyed by name, so fractional amounts cannot be passed.
     */
    void onValueChange(String key, int value);
}
