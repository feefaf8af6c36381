package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

/**
 * A badge shows the value of the counter named by sourceIdentifier; colours are "#RRGGBB" strings.
 */
data class ConfigV4Badge(
    @SerializedName("source_identifier")
    val sourceIdentifier: String,
    @SerializedName("show0")
    val showZero: Boolean,
    @SerializedName("badge_style")
    val badgeStyle: ConfigV4BadgeStyle
)

data class ConfigV4BadgeStyle(
    @SerializedName("badge_color")
    val badgeColor: String,
    @SerializedName("badge_font_name")
    val badgeFontName: String,
    @SerializedName("badge_font_color")
    val badgeFontColor: String,
    @SerializedName("badge_font_size")
    val badgeFontSize: Float
)
