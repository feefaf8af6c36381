package ai.meldavex.build.plugin.nativemenu;

import ai.meldavex.mobile.framework.baseapp.pushnotification.PushOptInPermissionPlugin;
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin;

import android.view.View;

/**
 * One listener shared by two plugins. Kind 0 removes the native menu overlay, and every other kind
 * goes to push opt-in.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final Plugin plugin;
    
    public final int kind;
    
    public ClickDispatcher(Plugin plugin, int kind) {
        this.kind = kind;
        this.plugin = plugin;
    }
    
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                NativeMenu.removeOverlayOnClick((NativeMenu) plugin, view);
                break;
            default:
                PushOptInPermissionPlugin.onNotNowClick((PushOptInPermissionPlugin) plugin, view);
                break;
        }
    }
}
