package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * The generated toString prints both credential values, so avoid logging instances.
 */
data class ConfigV4Environment(
    @b_2("environment_auth_password")
    val environmentAuthPassword: String,
    @b_2("environment_auth_username")
    val environmentAuthUsername: String
)
