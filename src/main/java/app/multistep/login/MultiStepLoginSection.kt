/*
 * Shows the login flow in a web page section and hands listener registration to a
 * MultiStepLoginController. The controller is built while the section is constructed and receives
 * the section itself. It hooks its URL listener into the section's controller, so hide and show
 * requests reach the listeners added here.
 */
package app.multistep.login

import ai.meldavex.mobile.framework.section.listeners.LoginSectionListener as LoginProcessListener
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.section.listeners.LoginSectionListener
import androidx.appcompat.app.AppCompatActivity
import app.multistep.login.MultiStepLoginController.LoginViewHost
import app.section.web.WebPageConfig
import app.section.web.WebPageSection
import section.LoginSection
import ui.navbar.NavbarPresenter

class MultiStepLoginSection(
    context: AppCompatActivity,
    navbarPresenter: NavbarPresenter,
    config: MultiStepLoginConfig,
    webPageConfig: WebPageConfig,
    persistentLoginInjection: List<JsInjection>
) : WebPageSection(
    context,
    -1,
    navbarPresenter,
    emptyList(),
    webPageConfig,
    config.targetLoggedInUrl
), LoginSection,
    LoginViewHost {

    /**
     * Kotlin runs this after the WebPageSection superclass constructor, so the controller can read
     * sectionController from this section.
     */
    private val loginController = MultiStepLoginController(this, config, persistentLoginInjection)

    /**
     * Removing a listener that was never added leaves the shared list unchanged.
     */
    override fun removeListener(applicationListener: LoginSectionListener) {
        loginController.listeners.remove(applicationListener)
    }

    /**
     * The alias names the same listener type, so add and remove work on one list.
     */
    override fun addListener(applicationListener: LoginProcessListener) {
        loginController.listeners.add(applicationListener)
    }

    override fun createViewsController() = getViewsController()

    /**
     * Back presses go to the web section's own handler.
     */
    override fun handleBackPress() = onBackPressed()

    // The login page loads once, at start; a later reload starts it only if it never started.
    override fun restoreIfNeeded() = start()

}
