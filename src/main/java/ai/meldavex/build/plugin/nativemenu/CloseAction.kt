/*
 * Serializable close-control settings read from snake_case JSON keys: icon, color and size.
 */
package ai.meldavex.build.plugin.nativemenu

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CloseAction(
  val icon: String,
  @SerialName("icon_color")
  val iconColor: String,
  @SerialName("icon_size")
  val iconSize: Long,
)
