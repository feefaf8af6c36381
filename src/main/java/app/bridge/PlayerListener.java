package app.bridge;

/**
 * What the tab state is handed to reach the main screen: its presenter (app.core names it
 * TabRequestListener).
 */
public interface PlayerListener {
    Object getPresenter();
}
