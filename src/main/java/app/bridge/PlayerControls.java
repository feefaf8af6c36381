package app.bridge;


public interface PlayerControls {

    void setPlayerListener(PlayerListener listener);

    void setSource(SeekListener source);

    int getPosition();

    /**
     * Seek position and volume are plain ints, and no unit is declared here.
     */
    void seekTo(int data);

    void play();

    void setVolume(int data);
    void setRepeatMode(int mode);

    interface SeekListener {
        void onSeekStarted(int data);
        void onSeekFinished(int data);
    }
}
