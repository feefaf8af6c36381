/*
 * Contract for applying a background tint color, returning BackgroundTint so calls can chain.
 */
package ai.meldavex.build.screentemplates;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public interface BackgroundTint {

    @NonNull
    BackgroundTint setBackgroundTint(@ColorInt int color);
}
