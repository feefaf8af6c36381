package ai.meldavex.build.plugin.nativemenu

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Style of a menu shown as a list, with snake_case keys like GridStyle. The chevron, logo and
 * close action may be absent.
 */
@Serializable
data class ListStyle(
    @SerialName("background_color") val backgroundColor: String,
    @SerialName("list_entry_background_color") val listEntryBackgroundColor: String,
    @SerialName("list_entry_selected_background_color") val listEntrySelectedBackgroundColor: String,
    @SerialName("label_font_color") val labelFontColor: String,
    @SerialName("label_selected_font_color") val labelSelectedFontColor: String,
    @SerialName("icon_color") val iconColor: String,
    @SerialName("icon_selected_icon_color") val iconSelectedIconColor: String,
    @SerialName("label_font_name") val labelFontName: String,
    @SerialName("label_selected_font_name") val labelSelectedFontName: String,
    @SerialName("label_font_size") val labelFontSize: Double,
    @SerialName("icon_size") val iconSize: Long,
    @SerialName("list_chevron_filename") val listChevronFilename: String? = null,
    val logo: Logo? = null,
    @SerialName("close_action") val closeAction: CloseAction? = null,
)
