/*
 * Declares three no-argument callbacks, showMe, hideMe and onLoginProcessFinished, each returning
 * nothing.
 */
package ai.meldavex.mobile.framework.section.listeners;

public interface LoginSectionListener {
    void showMe();
    void hideMe();
    void onLoginProcessFinished();
}
