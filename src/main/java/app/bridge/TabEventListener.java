package app.bridge;

/**
 * Open and close events carry the same id and data pair.
 */
public interface TabEventListener {
    void onTabOpened(int id, String data);
    void onTabClosed(int id, String data);

    /** A known counter (data) has a new value (id); heard as an opened tab unless overridden. */
    default void onProgressChanged(int id, String data) {
        onTabOpened(id, data);
    }
}
