/*
 * Wraps a single URL regular expression, stored as an uncompiled string.
 */
package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

data class ConfigV4HandleURL(
    @SerializedName("url_regexp")
    val urlRegexp: String
)
