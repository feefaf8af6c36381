/*
 * Icon contract that merges image, tint and background tint. Each override narrows its return type
 * to Icon so styling calls chain, for example setDrawable(d).setTint(c).
 */
package ai.meldavex.build.screentemplates;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Icon extends Image, BackgroundTint, Tint {

    @NonNull
    Icon setDrawable(@Nullable Drawable drawable);

    @NonNull
    Icon setTint(@ColorInt int color);

    @NonNull
    Icon setBackgroundTint(@ColorInt int color);
}
