package app.section.web

import ai.meldavex.mobile.framework.ui.webview.CustomizableWebView
import app.config.ConfigExternalLinkPoliticsSet

/**
 * The web settings of one section, read from its config: loading (progress shown until
 * progressHideThreshold percent, clicks blocked while loading), zoom, pull-to-refresh, the urls it
 * handles, its link politics and the side drawers' colours.
 */
data class SectionConfig(
    val showsProgress: Boolean,
    val showProgressOnLoad: Boolean,
    val progressHideThreshold: Int,
    val blockProgressClicks: Boolean,
    val zoomDisabled: Boolean,
    val allowPullToRefresh: Boolean,
    val userAgentSuffix: String,
    val urlPatterns: List<Regex>,
    val externalLinkPolitics: ConfigExternalLinkPoliticsSet,
    val drawerStyle: DrawerStyle,
) {
    data class DrawerStyle(val dividerColor: String, val backgroundColor: String)
}

/**
 * Opens a section's links outside its own web view: in the modal web view over the screen
 * (forwardDownload) or in the in-app browser dialog (handleDownload). webView is the view that a
 * page opened for a new window, if any.
 */
interface DataProvider {
    fun forwardDownload(webView: CustomizableWebView?, url: String, userAgent: String)
    fun handleDownload(webView: CustomizableWebView?, url: String, userAgent: String)
}
