/*
 * Logs to Android Log under TRuntime.-prefixed tags, only when the tag's level is enabled.
 */
package app.logging;

import android.os.Build;
import android.util.Log;

public final class RuntimeLog {
    public static String tagFor(String suffix) {
        String tag = "TRuntime.".concat(suffix);
        // Before API 26 Log.isLoggable throws for tags over 23 characters; for example, suffix
        // NetworkMonitorSession makes a 30-character tag, which is cut to 23 there.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || tag.length() <= 23) ? tag : tag.substring(0, 23);
    }

    public static void debug(String suffix, String format, Object arg) {
        String tag = tagFor(suffix);
        // The message is formatted only when that level is enabled for the tag.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }

    public static void error(String suffix, String message, Exception e) {
        String tag = tagFor(suffix);
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, e);
        }
    }
}
