package app.bridge;

/**
 * Open and close events carry the same id and data pair.
 */
public interface TabEventListener {
    void onTabOpened(int id, String data);
    void onTabClosed(int id, String data);
}
