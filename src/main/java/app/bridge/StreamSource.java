/*
 * Per-code ActionState flows, visibility reports keyed by code and action id, and closing.
 */
package app.bridge;

public interface StreamSource {

    kotlinx.coroutines.flow.Flow<ActionState> getStream(int code);

    void report(int code, String actionId, boolean isVisible);

    void close();
}
