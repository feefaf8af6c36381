package login

import app.login.data.LoginInfoRepository
import app.login.data.SessionStateRepository
import app.login.data.SessionStateRepositoryImpl
import app.login.injection.LoginState
import org.koin.java.KoinJavaComponent

/**
 * The session state of one hidden logged-in check: a re-login attempt of its own, started from no
 * state, so that the check's first login-state result reports logged in, re-login required (the
 * stored login is filled in) or login required, and a re-login that doesn't succeed within the
 * session timeout fails.
 */
class LoggedInCheck(
    loginInfoRepository: LoginInfoRepository,
    private val repository: SessionStateRepository = SessionStateRepositoryImpl(loginInfoRepository)
) : SessionStateRepository by repository {

    var hasListener = false

    var isLoginEnabled: Boolean
        get() = repository.isLoggedIn()
        set(value) = repository.setLoggedIn(value)

    /** The app's login state when the check began. */
    var loginState: LoginState? = null

    init {
        repository.setTimeout(KoinJavaComponent.get<SessionStateRepository>(SessionStateRepository::class.java).getTimeout())
        repository.beginLoginAttempt()
    }
}
