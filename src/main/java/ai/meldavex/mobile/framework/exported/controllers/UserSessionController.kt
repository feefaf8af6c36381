package ai.meldavex.mobile.framework.exported.controllers

/**
 * Gives plugins the logged-in user's id and a way to forget the stored credentials.
 */
interface UserSessionController {
    fun getUserId(): String
    fun clearUserCredentials()
}
