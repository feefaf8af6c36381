package ai.meldavex.build.plugin.loader

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields are required. Loader clamps sizeOnScreen, so out-of-range values still decode.
 */
@Serializable
data class PluginLoader(
  /**
   * This value specifies the filename of the file from drawable folder.
   * */
  @SerialName("image_filename")
  val imageFilename: String,

  /**
   * Value describes how much space percentage value (from 0 to 100%) on screen should
   * new loader use. If set greater or equal to 100 then the loader will be vide as full screen image.
   */
  @SerialName("size_on_screen")
  val sizeOnScreen: Long,
)
