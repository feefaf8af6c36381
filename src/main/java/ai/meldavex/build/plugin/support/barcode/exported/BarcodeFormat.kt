/*
 * Lists the supported barcode formats, each with two names: the @SerialName string used in
 * serialized data and zxingName, which BarcodeScanParams reads to build its zxingNameList.
 */
package ai.meldavex.build.plugin.support.barcode.exported

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
enum class BarcodeFormat(
    internal val zxingName: String
) {
  /**
   * In every entry, zxingName equals the constant's own name and only the serial name differs:
   * UPC_A reads from "1D_P_UPCA" but keeps "UPC_A".
   */
  @SerialName("1D_P_UPCA") UPC_A("UPC_A"),
  @SerialName("1D_P_UPCE") UPC_E("UPC_E"),
  @SerialName("1D_P_EAN8") EAN_8("EAN_8"),
  @SerialName("1D_P_EAN13") EAN_13("EAN_13"),
  @SerialName("1D_I_CODE39") CODE_39("CODE_39"),
  @SerialName("1D_I_CODE93") CODE_93("CODE_93"),
  @SerialName("1D_I_CODE128") CODE_128("CODE_128"),
  @SerialName("1D_I_ITF") ITF("ITF"),
  @SerialName("2D_QR_CODE") QR_CODE("QR_CODE"),
  @SerialName("2D_DATAMATRIX") DATA_MATRIX("DATA_MATRIX"),
  @SerialName("2D_PDF_417") PDF_417("PDF_417"),
  @SerialName("2D_RSS_14") RSS_14("RSS_14"),
  @SerialName("2D_RSS_EXPANDED") RSS_EXPANDED("RSS_EXPANDED"),
}
