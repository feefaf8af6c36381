/*
 * Describes a login strategy that adds a pre-login section, URL patterns to hide and a
 * persistent-login flag; unlike ConfigLoginBase, it requires a logged-in check.
 */
package app.config

data class ConfigLoginForcePreLogin(
    override val loginData: ConfigLoginInfo,
    val preLoginData: ConfigSection,
    val urlToHidePatterns: ArrayList<Regex>,
    override val loggedInStateCheck: ConfigLoggedInCheckByScript,
    val isPersistentLoginEnabled: Boolean,
) : ConfigLoginStrategy(), ConfigSectionProvider {

    /**
     * Returns preLoginData, so anything that reads this provider's section gets the pre-login
     * section.
     */
    override val section: ConfigSection
        get() = preLoginData
}
