package ai.meldavex.mobile.framework.exported.plugin.plugin;

import android.view.View;

/**
 * Interface defining methods for providing native views within the framework.
 */
public interface NativePageProvider {

    /**
     * This method returns a native view for the specified index and name.
     *
     * @param index the index of the view to retrieve
     * @param name  the name of the view to retrieve
     * @return the native view
     */
    View getView(int index, String name);
}
