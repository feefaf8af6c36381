package app.core

/**
 * Hands the main screen's presenter to the web views' download routing (WebViewHooks), which
 * asks its delegates in turn.
 */
class MainScreenHolder(val presenter: Any)
