/*
 * Describes a native menu as serializable data: its items, required layout presentation, size and
 * type, and optional list and grid styles.
 */
package ai.meldavex.build.plugin.nativemenu

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case JSON keys map through SerialName, and both styles default to null when absent.
 */
@Serializable
data class PluginNativeMenus(
    val items: List<NativeMenuItem>,
    @SerialName("layout_presentation")
    val layoutPresentation: LayoutPresentation,
    @SerialName("layout_size")
    val layoutSize: LayoutSize,
    @SerialName("layout_type")
    val layoutType: LayoutType,
    @SerialName("list_style")
    val listStyle: ListStyle? = null,
    @SerialName("grid_style")
    val gridStyle: GridStyle? = null
)
