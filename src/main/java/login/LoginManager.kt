package login

/**
 * The presenter's name for the session state repository.
 */
typealias LoginManager = app.login.data.SessionStateRepository
