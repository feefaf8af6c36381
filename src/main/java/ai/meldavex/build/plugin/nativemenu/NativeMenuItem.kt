/*
 * One decoded menu entry: a title, the script run on tap, and an optional icon.
 */
package ai.meldavex.build.plugin.nativemenu

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class NativeMenuItem(
    @SerialName("icon_filename")
    val iconFilename: String? = null,
    val script: String,
    val title: String
)
