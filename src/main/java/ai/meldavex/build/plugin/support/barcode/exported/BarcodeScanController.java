/*
 * Takes a non-null delegate and starts a scan from non-null parameters; @Keep preserves both names
 * through code shrinking.
 */
package ai.meldavex.build.plugin.support.barcode.exported;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public interface BarcodeScanController {

    @Keep
    void setDelegate(@NotNull BarcodeDelegate delegate);

    @Keep
    void startBarcodeScan(@NotNull BarcodeScanParams params);

}
