package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * The pattern stays raw text, so a bad one isn't rejected here.
 */
data class ConfigV4ExternalLinksCustom(
    @b_2("presentation_mode")
    val presentationMode: ConfigV4PresentationMode,
    @b_2("url_regexp")
    val urlRegexp: String
)
