package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * The login block. forceLogin and autoLogin choose the login strategy; section is the login page.
 */
data class ConfigV4Login(
    @b_2("enable_form_detection")
    val enableFormDetection: Boolean,
    @b_2("pre_fill_username")
    val preFillUsername: Boolean,
    @b_2("biometrics")
    val biometrics: ConfigV4LoginBiometrics?,
    @b_2("auth_selectors")
    val authSelectors: List<ConfigV4AuthSelectors>?,
    @b_2("section")
    val section: ConfigV4Section,
    @b_2("login_state_script")
    val loginStateScript: String,
    @b_2("auto_login")
    val autoLogin: ConfigV4AutoLogin?,
    @b_2("force_login")
    val forceLogin: ConfigV4ForceLogin?
)

data class ConfigV4LoginBiometrics(
    @b_2("automatically_display_biometrics")
    val automaticallyDisplayBiometrics: Boolean
)

/** CSS selectors of one login form stage; the first entry is the first stage. */
data class ConfigV4AuthSelectors(
    @b_2("form")
    val form: String?,
    @b_2("login")
    val login: String?,
    @b_2("password")
    val password: String?,
    @b_2("submit")
    val submit: String?
)

data class ConfigV4AutoLogin(
    @b_2("login_session_max_duration_seconds")
    val loginSessionMaxDurationSeconds: Double?,
    @b_2("session_timeout_seconds")
    val sessionTimeoutSeconds: Double?
)
