package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

/**
 * The login block. forceLogin and autoLogin choose the login strategy; section is the login page.
 */
data class ConfigV4Login(
    @SerializedName("enable_form_detection")
    val enableFormDetection: Boolean,
    @SerializedName("pre_fill_username")
    val preFillUsername: Boolean,
    @SerializedName("biometrics")
    val biometrics: ConfigV4LoginBiometrics?,
    @SerializedName("auth_selectors")
    val authSelectors: List<ConfigV4AuthSelectors>?,
    @SerializedName("section")
    val section: ConfigV4Section,
    @SerializedName("login_state_script")
    val loginStateScript: String,
    @SerializedName("auto_login")
    val autoLogin: ConfigV4AutoLogin?,
    @SerializedName("force_login")
    val forceLogin: ConfigV4ForceLogin?
)

data class ConfigV4LoginBiometrics(
    @SerializedName("automatically_display_biometrics")
    val automaticallyDisplayBiometrics: Boolean
)

/** CSS selectors of one login form stage; the first entry is the first stage. */
data class ConfigV4AuthSelectors(
    @SerializedName("form")
    val form: String?,
    @SerializedName("login")
    val login: String?,
    @SerializedName("password")
    val password: String?,
    @SerializedName("submit")
    val submit: String?
)

data class ConfigV4AutoLogin(
    @SerializedName("login_session_max_duration_seconds")
    val loginSessionMaxDurationSeconds: Double?,
    @SerializedName("session_timeout_seconds")
    val sessionTimeoutSeconds: Double?
)
