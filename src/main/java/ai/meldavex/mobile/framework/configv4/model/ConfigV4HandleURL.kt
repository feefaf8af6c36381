package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * The pattern stays raw text and is neither compiled nor checked here.
 */
data class ConfigV4HandleURL(
    @b_2("url_regexp")
    val urlRegexp: String
)
