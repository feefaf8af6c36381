package app.bridge;

import app.core.TabRequestListener;

public interface TabSelection {

    void setRequestListener(TabRequestListener listener);

    void addSelectionListener(SelectionListener listener);

    int getSelectedTab();

    /**
     * The selected and the requested index are plain section indexes.
     */
    void select(int index);

    void reset();

    void requestSection(int index);
    void notifySelectionStarted(int index);

    interface SelectionListener {
        void onSelectionStarted(int index);
        void onSelectionFinished(int index);
    }
}
