/*
 * Connects a visible login section to session state and page navigation. It registers a session
 * observer and attaches a URL listener to the section's controller. When a previous login can be
 * restored, it also queues the persistent-login scripts. The listeners list and the loggedIn flag
 * are shared with that URL listener, which reads them on page loads.
 */
package app.multistep.login

import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.section.listeners.LoginSectionListener
import app.login.data.LoginInfoRepository
import app.login.data.SessionStateRepository
import app.login.injection.InjectionBucket
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class MultiStepLoginController(
    view: LoginViewHost,
    config: MultiStepLoginConfig,
    persistentLoginInjection: List<JsInjection>
) : KoinComponent {

    interface LoginViewHost

    val listeners = ArrayList<LoginSectionListener>()
    private val sessionStateRepository = get<SessionStateRepository>()
    private val loginInfoRepository = get<LoginInfoRepository>()

    /**
     * Gates showMe in the URL listener, while hideMe is sent whatever its value.
     */
    var loggedIn: Boolean = false

    init {
        sessionStateRepository.addListener(MultiStepLoginObserver(this, sessionStateRepository))
        // The view must be a MultiStepLoginSection, or the cast below throws ClassCastException.
        val urlListener = MultiStepUrlListener(this, config.urlToHidePatterns)
        (view as MultiStepLoginSection).sectionController.addListener(urlListener)

        // The scripts are queued only when all three checks pass. Otherwise loggedIn starts true,
        // so the URL listener may show pages at once.
        if (loginInfoRepository.hasSavedCredentials() && loginInfoRepository.wasLoggedInLastTime() && sessionStateRepository.isLoggedIn()) {
            val bucket = get<InjectionBucket> {
                parametersOf(-1)
            }
            bucket.addInjections(persistentLoginInjection)
        } else {
            loggedIn = true
        }
    }

}
