/*
 * Logging at error, warning and debug levels with message and throwable, plus view creation by
 * position and URL.
 */
package app.bridge;

import android.view.View;

public interface ErrorReporter {

    void logError(String msg, Throwable error);

    void logWarning(String msg, Throwable error);

    void logDebug(String msg, Throwable error);

    View createView(int pos, String url);
}
