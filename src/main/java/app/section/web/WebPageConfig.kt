package app.section.web

import app.config.ConfigExternalLinkPoliticsSet
import app.config.ConfigStyle

/** The login sections' name for a section's web settings. */
typealias WebPageConfig = SectionConfig

/**
 * The web settings of a login page, in the order the login sections give them; the side drawers
 * take the config style's side-menu colours.
 */
fun WebPageConfig(
    showsProgress: Boolean,
    showProgressOnLoad: Boolean,
    userAgentSuffix: String?,
    blockProgressClicks: Boolean,
    progressHideThreshold: Int,
    allowPullToRefresh: Boolean,
    urlPatterns: List<Regex>,
    externalLinkPolitics: ConfigExternalLinkPoliticsSet,
    style: ConfigStyle,
    zoomDisabled: Boolean = false,
): SectionConfig = SectionConfig(
    showsProgress, showProgressOnLoad, progressHideThreshold, blockProgressClicks, zoomDisabled, allowPullToRefresh,
    userAgentSuffix ?: "", urlPatterns, externalLinkPolitics,
    SectionConfig.DrawerStyle(style.sideMenuDividerColor, style.sideMenuBackgroundColor),
)
