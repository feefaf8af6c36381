package app.bridge;

public interface NetworkWatcher {
    /**
     * isConnected can be polled, while start takes a callback instead.
     */
    void start(kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback);
    boolean isConnected();
}
