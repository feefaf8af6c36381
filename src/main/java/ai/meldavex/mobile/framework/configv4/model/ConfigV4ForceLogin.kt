/*
 * Holds the list of URL strings read from the urls_to_hide key.
 */
package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

data class ConfigV4ForceLogin(
    @SerializedName("urls_to_hide")
    val urlsToHide: List<String>
)
