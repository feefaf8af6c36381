/*
 * Holds the settings for a barcode scan: a required url_pattern, an optional format list and an
 * optional prompt.
 */
package ai.meldavex.build.plugin.support.barcode.exported

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BarcodeScanParams(
    @SerialName("url_pattern")
    val urlPattern: String,
    @SerialName("types")
    val types: List<BarcodeFormat> = emptyList(),
    @SerialName("prompt")
    val prompt: String? = null,
) {
  /**
   * Built once at construction, e.g. [QR_CODE, EAN_13] gives ["QR_CODE", "EAN_13"]; the default
   * empty types gives an empty list.
   */
  internal val zxingNameList: List<String> = types.map { it.zxingName }
}
