package ai.meldavex.device;

import android.view.View;

/**
 * kind 0 and 1 (the debug and QA screens' back-to-app buttons) call DebugActivity.onRestartAppClick. Any
 * other kind ignores the click.
 */
public final class RestartAppClickListener implements View.OnClickListener {
    public final int kind;

    public RestartAppClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DebugActivity.onRestartAppClick(view);
                return;
            case 1:
                DebugActivity.onRestartAppClick(view);
                return;
            default:
                return;
        }
    }
}
