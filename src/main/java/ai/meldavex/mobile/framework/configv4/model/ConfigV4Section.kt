package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

/**
 * One web section (a tab), also used for the login page. title, iconName, header and badge may be
 * absent; the lists must be given, even when empty.
 */
data class ConfigV4Section(
    @SerializedName("title")
    val title: String?,
    @SerializedName("icon_name")
    val iconName: String?,
    @SerializedName("url")
    val url: String,
    @SerializedName("allow_scroll_while_loading")
    val allowScrollWhileLoading: Boolean,
    @SerializedName("loading_percentage_before_show")
    val loadingPercentageBeforeShow: Int,
    @SerializedName("prevent_zooming")
    val preventZooming: Boolean,
    @SerializedName("pull_to_refresh")
    val pullToRefresh: Boolean,
    @SerializedName("floating_buttons")
    val floatingButtons: List<ConfigV4FloatingButton>,
    @SerializedName("header")
    val header: ConfigV4Header?,
    @SerializedName("web_content")
    val webContent: ConfigV4WebContent,
    @SerializedName("badge")
    val badge: ConfigV4Badge?,
    @SerializedName("handle_urls")
    val handleUrls: List<ConfigV4HandleURL>
)
