/*
 * Serializable icon data: a filename plus background and tint colors, all required, with the
 * colors read from snake_case keys.
 */
package ai.meldavex.build.plugin.nativescreennonetwork

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class Icon (
    val filename: String,

    @SerialName("icon_background_color")
    val iconBackgroundColor: String,

    @SerialName("icon_tint_color")
    val iconTintColor: String
)
