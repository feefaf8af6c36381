package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * A header title; ConfigV4TitleDeserializer picks the kind by "title_type".
 */
sealed class ConfigV4Title

/** "title_type": "image": a drawable named logoName. */
data class ConfigV4ImageTitle(
    @b_2("logo_name")
    val logoName: String,
    @b_2("title_position")
    val titlePosition: ConfigV4TitlePosition
) : ConfigV4Title()

/** "title_type": "section_title": the section's title as text. */
data class ConfigV4SectionNameTitle(
    @b_2("title_label_color")
    val titleLabelColor: String,
    @b_2("title_label_font_name")
    val titleLabelFontName: String,
    @b_2("title_label_font_size")
    val titleLabelFontSize: Float,
    @b_2("title_position")
    val titlePosition: ConfigV4TitlePosition
) : ConfigV4Title()
