package app.config

/// class groups all needed login data.
data class ConfigLoginInfo(
    val isFormDetectionEnabled: Boolean = true,
    val shouldPreFillUserName: Boolean = false,
    val isBiometricsEnabled: Boolean = false,
    val shouldUseDefaultCredentials: Boolean = false,
    val defaultUserName: String? = null,
    val defaultPassword: String? = null,
    val authSelectorsFirstStage: ConfigAuthSelectorsFirstStage?,
    val authSelectorsSecondStage: ConfigAuthSelectorsSecondStage?,
    val targetLoggedInUrl: String,
    val loginSessionMaxDurationSeconds: Double? = null,
    val sessionTimeoutSeconds: Double? = null
)
