package ai.meldavex.mobile.framework.exported.plugin.plugin;

import android.content.Intent;

/**
 * Delegate interface for handling activity results in the plugin framework.
 */
public interface ActivityResultDelegate {

    /**
     * This method is called when an activity result is received.
     *
     * @param requestCode the request code identifying the activity being
     *                    responded to
     * @param resultCode  the result code returned by the child activity
     * @param data        the Intent that was passed to the activity
     * @return true if the result was handled, false otherwise
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
