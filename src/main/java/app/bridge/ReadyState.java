package app.bridge;

public interface ReadyState {
    /**
     * isReady can be polled, while addReadyListener takes a callback instead.
     */
    void addReadyListener(ReadyListener cb);
    boolean isReady();
}
