package configs

/**
 * The presenter's names for the config's login strategies: forced pre-login, and a login that
 * has its own section.
 */
typealias ForcedLogin = app.config.ConfigLoginForcePreLogin
typealias SectionLogin = app.config.ConfigSectionProvider
