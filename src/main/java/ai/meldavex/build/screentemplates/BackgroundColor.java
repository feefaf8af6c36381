/*
 * Single-method contract for setting a color int, returning BackgroundColor so calls can chain.
 */
package ai.meldavex.build.screentemplates;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public interface BackgroundColor {

    @NonNull
    BackgroundColor setBackgroundColor(@ColorInt int color);
}
