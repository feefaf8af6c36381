package ai.meldavex.mobile.framework.exported.controllers

/**
 * The logged-in user's id, and logout by clearing the stored credentials.
 */
interface UserSessionController {
    fun getUserId(): String
    fun clearUserCredentials()
}
