/*
 * Supplies a View for a section id and URL, and registers ViewFactory objects with that same
 * lookup.
 */
package app.bridge;

import android.view.View;

public interface ViewHost {

    View getView(int sectionId, String url);

    void addListener(ViewFactory listener);

    void removeListener(ViewFactory listener);
    interface ViewFactory {

        View getView(int sectionId, String url);
    }

}
