package ai.meldavex.mobile.framework.exported.views.navbars.titles;

/**
 * Represents a text title for a navigation bar (navbar). This interface extends the base navbar title interface to
 * manage the capitalization of the text title.
 */
public interface IPublicTextTitle extends IPublicNavbarTitle {

    /**
     * Determines whether the text title should be displayed in uppercase.
     *
     * @param uppercase If true, the text title will be displayed in all uppercase letters; otherwise, it will use the
     *                  default letter casing.
     */
    void setUpperCase(boolean uppercase);

    /**
     * Retrieves the capitalization state of the text title.
     *
     * @return true if the text title is set to be displayed in uppercase; false otherwise.
     */
    boolean isUpperCase();
}
