package ai.meldavex.build.plugin.nativemenu;

import android.view.View;

/**
 * NativeMenu passes one to apply a menu entry to a view.
 */
public interface RecyclableViewConfigurator {
    void configure(View child);
}
