package app.bridge;

/**
 * Tabs are identified by an int id, and indexOfTab maps a base URL to an int.
 */
public interface WebViewHost {

    void openTab(int id, String data);

    void reload();

    void setTabListener(TabEventListener listener);

    void removeTabListener(TabEventListener listener);

    int indexOfTab(String baseUrl);
}
