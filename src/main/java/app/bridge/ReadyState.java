package app.bridge;

public interface ReadyState {
    /**
     * isReady can be polled, while start takes a callback instead.
     */
    void start(kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback);
    boolean isReady();
}
