/*
 * Contract for applying a tint color, returning Tint so calls can chain.
 */
package ai.meldavex.build.screentemplates;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public interface Tint {

    @NonNull
    Tint setTint(@ColorInt int color);
}
