package app.bridge;

/**
 * Streams and reports are keyed by the same int code.
 */
public interface StreamSource {

    kotlinx.coroutines.flow.i_2 getStream(int code);

    void report(int code, String msg, boolean silent);

    void close();
}
