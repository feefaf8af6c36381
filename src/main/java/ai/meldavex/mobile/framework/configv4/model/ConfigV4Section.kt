package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * One web section (a tab), also used for the login page. title, iconName, header and badge may be
 * absent; the lists must be given, even when empty.
 */
data class ConfigV4Section(
    @b_2("title")
    val title: String?,
    @b_2("icon_name")
    val iconName: String?,
    @b_2("url")
    val url: String,
    @b_2("allow_scroll_while_loading")
    val allowScrollWhileLoading: Boolean,
    @b_2("loading_percentage_before_show")
    val loadingPercentageBeforeShow: Int,
    @b_2("prevent_zooming")
    val preventZooming: Boolean,
    @b_2("pull_to_refresh")
    val pullToRefresh: Boolean,
    @b_2("floating_buttons")
    val floatingButtons: List<ConfigV4FloatingButton>,
    @b_2("header")
    val header: ConfigV4Header?,
    @b_2("web_content")
    val webContent: ConfigV4WebContent,
    @b_2("badge")
    val badge: ConfigV4Badge?,
    @b_2("handle_urls")
    val handleUrls: List<ConfigV4HandleURL>
)
