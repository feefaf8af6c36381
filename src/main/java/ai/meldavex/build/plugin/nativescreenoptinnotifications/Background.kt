/*
 * Describes a screen background that kotlinx.serialization reads from and writes to JSON, mapping
 * each snake_case key onto a Kotlin property.
 */
package ai.meldavex.build.plugin.nativescreenoptinnotifications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only background_type is required when decoding; any other key that is absent leaves its field
 * null.
 */
@Serializable
public data class Background(
    @SerialName("background_type")
    public val backgroundType: BackgroundType,
    @SerialName("background_image_filename")
    public val backgroundImageFilename: String? = null,
    @SerialName("background_overlay_color")
    public val backgroundOverlayColor: String? = null,
    @SerialName("background_overlay_opacity")
    public val backgroundOverlayOpacity: Int? = null,
    @SerialName("background_color")
    public val backgroundColor: String? = null,
)
