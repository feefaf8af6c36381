package login

import app.login.data.LoginInfoRepository
import app.login.data.SessionStateRepository
import app.login.data.SessionStateRepository2
import app.login.injection.LoginState

/**
 * The session state of one hidden logged-in check. It starts from the state the app's own
 * repository has, so that only a change reported by the check's script reaches its listeners.
 */
class LoggedInCheck(
    loginInfoRepository: LoginInfoRepository,
    private val repository: SessionStateRepository = SessionStateRepository2(loginInfoRepository)
) : SessionStateRepository by repository {

    var hasListener = false

    var isLoginEnabled: Boolean
        get() = repository.isLoggedIn()
        set(value) = repository.setLoggedIn(value)

    /** Set before any listener is added, so the starting state sends no event. */
    var loginState: LoginState?
        get() = repository.getState()
        set(value) {
            if (value != null) repository.updateState(value)
        }
}
