package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * A badge shows the value of the counter named by sourceIdentifier; colours are "#RRGGBB" strings.
 */
data class ConfigV4Badge(
    @b_2("source_identifier")
    val sourceIdentifier: String,
    @b_2("show0")
    val show0: Boolean,
    @b_2("badge_style")
    val badgeStyle: ConfigV4BadgeStyle
)

data class ConfigV4BadgeStyle(
    @b_2("badge_color")
    val badgeColor: String,
    @b_2("badge_font_name")
    val badgeFontName: String,
    @b_2("badge_font_color")
    val badgeFontColor: String,
    @b_2("badge_font_size")
    val badgeFontSize: Float
)
