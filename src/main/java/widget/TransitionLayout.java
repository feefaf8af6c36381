package widget;

/**
 * A layout whose helpers are told when it shows or hides them (ProgressLayout listens).
 */
public interface TransitionLayout {
    interface TransitionListener {
        void onHide();

        void onShow();
    }
}
