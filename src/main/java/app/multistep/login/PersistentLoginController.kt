/*
 * Decides during construction whether a saved login should be restored silently. With saved
 * credentials and a logged-in previous run, it registers a PersistentLoginObserver on the session
 * state and queues the persistent-login scripts. Otherwise it marks itself logged in.
 * PersistentLoginSection reads loggedIn and listeners to decide whether a new listener is answered
 * at once or kept.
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
import app.core.notifyEach

class PersistentLoginController(
    persistentLoginInjection: List<JsInjection>
) : KoinComponent {

    /**
     * Holds the listeners added while loggedIn is false.
     */
    val listeners = ArrayList<LoginSectionListener>()
    private val loginInfoRepository = get<LoginInfoRepository>()

    var loggedIn: Boolean = false

    init {
        // Unlike the multistep controller, this check does not look at the current session state.
        if (loginInfoRepository.hasSavedCredentials() && loginInfoRepository.wasLoggedInLastTime()) {
            val sessionStateRepository = get<SessionStateRepository>()
            sessionStateRepository.addListener(PersistentLoginObserver(this))

            get<InjectionBucket> {
                parametersOf(-1)
            }.addInjections(persistentLoginInjection)
        } else {
            loggedIn = true

            listeners.notifyEach { listener: LoginSectionListener ->
                listener.onLoginProcessFinished()
            }
        }
    }

}
