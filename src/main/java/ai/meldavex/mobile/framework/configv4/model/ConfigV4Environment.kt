/*
 * Gson fills this username and password pair from the two snake_case JSON keys in its annotations.
 */
package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

data class ConfigV4Environment(
    @SerializedName("environment_auth_password")
    val environmentAuthPassword: String,
    @SerializedName("environment_auth_username")
    val environmentAuthUsername: String
)
