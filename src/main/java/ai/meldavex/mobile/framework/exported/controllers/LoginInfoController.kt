package ai.meldavex.mobile.framework.exported.controllers

import ai.meldavex.mobile.framework.exported.delegates.CredsIdDelegate
import app.login.data.LoginInfoRepository

/**
 * Controller for login information.
 */
class LoginInfoController(private val loginRepo: LoginInfoRepository) {

    init {
        // A later construction replaces the instance get() returns, and get() throws if called
        // before any exists.
        instance = this
    }

    companion object {
        private lateinit var instance: LoginInfoController
        /**
         * Retrieves the singleton LoginInfoController instance.
         */
        fun get(): LoginInfoController = instance
    }

    /**
     * Method to set a credentials id delegate
     */
    fun setCredentialsIdDelegate(delegate: CredsIdDelegate) {
        loginRepo.setCredsIdDelegate(delegate)
    }
}
