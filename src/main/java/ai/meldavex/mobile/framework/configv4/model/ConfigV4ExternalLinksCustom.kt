/*
 * Pairs one URL regular expression, kept as an uncompiled string, with the presentation mode it
 * selects.
 */
package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

data class ConfigV4ExternalLinksCustom(
    @SerializedName("presentation_mode")
    val presentationMode: ConfigV4PresentationMode,
    @SerializedName("url_regexp")
    val urlRegexp: String
)
