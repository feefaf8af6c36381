/*
 * Callback for scan results. Both methods receive a nullable value and format; one returns a
 * string, the other a flag.
 */
package ai.meldavex.build.plugin.support.barcode.exported;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public interface BarcodeDelegate {

    @Keep
    String onValue(@Nullable String value, @Nullable String format);

    @Keep
    boolean shouldOverrideValueProcessing(@Nullable String value, @Nullable String format);

}
