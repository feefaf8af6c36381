package ai.meldavex.device;

import android.view.View;

/**
 * kind 0 calls DebugActivity.onRestartAppClick and 1 calls QaDeviceActivity.launchMainApp. Any
 * other kind ignores the click.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;

    public ActivityClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DebugActivity.onRestartAppClick(view);
                return;
            case 1:
                QaDeviceActivity.launchMainApp(view);
                return;
            default:
                return;
        }
    }
}
