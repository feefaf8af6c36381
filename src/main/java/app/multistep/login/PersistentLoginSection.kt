/*
 * Runs the persistent login in a hidden web page section. The section loads the configured URL
 * with a fixed page configuration and a navbar presenter over HiddenSectionNavbar. A
 * PersistentLoginController tells listeners when the login process has finished.
 */
package app.multistep.login

import ai.meldavex.mobile.framework.section.listeners.LoginSectionListener as LoginProcessListener
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.section.listeners.LoginSectionListener
import androidx.appcompat.app.AppCompatActivity
import app.config.ConfigExternalLinkPoliticsSet
import app.config.ConfigStyle
import app.section.web.WebPageConfig
import app.section.web.WebPageSection
import section.LoginSection
import ui.navbar.ControllerNavbarPresenter

class PersistentLoginSection(
    context: AppCompatActivity,
    config: HiddenMultiStepLoginConfig,
    userAgentSuffix: String?,
    persistentLoginScript: List<JsInjection>,
    configStyle: ConfigStyle,
) : WebPageSection(
    context,
    -1,
    ControllerNavbarPresenter(context, HiddenSectionNavbar(context)),
    emptyList(),
    WebPageConfig(
        false,
        false,
        userAgentSuffix,
        false,
        0,
        false,
        emptyList(),
        ConfigExternalLinkPoliticsSet(1, 1, emptyList()),
        configStyle
    ),
    config.targetLoggedInUrl
), LoginSection {

    /**
     * The controller's decision runs during section construction, before any listener can be
     * added.
     */
    private val persistentLogin = PersistentLoginController(persistentLoginScript)

    /**
     * Removing a listener that was answered at once is harmless, since it was never stored.
     */
    override fun removeListener(applicationListener: LoginSectionListener) {
        persistentLogin.listeners.remove(applicationListener)
    }

    override fun addListener(applicationListener: LoginProcessListener) {
        // A listener added after login is answered at once and not stored. A listener added while
        // the restore is still pending waits in the controller's list instead.
        if (persistentLogin.loggedIn) {
            applicationListener.onLoginProcessFinished()
        } else {
            persistentLogin.listeners.add(applicationListener)
        }
    }

    override fun createViewsController() = getViewsController()

    /**
     * Back presses go to the web section's own handler.
     */
    override fun handleBackPress() = onBackPressed()

    // The hidden page loads once, at start; a later reload starts it only if it never started.
    override fun restoreIfNeeded() = start()

}
