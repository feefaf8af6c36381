package ai.meldavex.mobile.framework.exported.listeners;

/**
 * Abstract class for listening to section navigation events.
 */
public abstract class SectionNavigationListener {
    /**
     * Called when a section is selected.
     *
     * @param sectionIndex the index of the selected section
     */
    public void onSectionSelected(int sectionIndex) {

    }

    /**
     * Called when the same section is selected again.
     *
     * @param sectionIndex the index of the section that was selected again
     */
    public void onSameSectionSelected(int sectionIndex) {

    }
}
