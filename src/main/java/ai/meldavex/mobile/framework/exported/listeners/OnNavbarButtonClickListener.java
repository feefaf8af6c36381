package ai.meldavex.mobile.framework.exported.listeners;

/**
 * Interface for handling navbar button click events.
 */
public interface OnNavbarButtonClickListener {
    /**
     * Buttons are identified only by name, so two buttons sharing one name cannot be told apart.
     */
    void onClicked(String name);
}
