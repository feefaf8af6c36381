package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

/**
 * A header title; ConfigV4TitleDeserializer picks the kind by "title_type".
 */
sealed class ConfigV4Title

/** "title_type": "image": a drawable named logoName. */
data class ConfigV4ImageTitle(
    @SerializedName("logo_name")
    val logoName: String,
    @SerializedName("title_position")
    val titlePosition: ConfigV4TitlePosition
) : ConfigV4Title()

/** "title_type": "section_title": the section's title as text. */
data class ConfigV4SectionNameTitle(
    @SerializedName("title_label_color")
    val titleLabelColor: String,
    @SerializedName("title_label_font_name")
    val titleLabelFontName: String,
    @SerializedName("title_label_font_size")
    val titleLabelFontSize: Float,
    @SerializedName("title_position")
    val titlePosition: ConfigV4TitlePosition
) : ConfigV4Title()
