package ai.meldavex.build.plugin.nativemenu;

import android.view.View;

/**
 * EventLoader implements this to apply a menu entry to a view.
 */
public interface RecyclableViewConfigurator {
    void configure(View child);
}
