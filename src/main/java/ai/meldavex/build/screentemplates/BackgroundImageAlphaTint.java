/*
 * Combines a background image with alpha tinting. Both overrides return this combined type, so
 * setAlphaTint and setDrawable chain in either order. The tint takes a color int, an alpha
 * percentage and a PorterDuff blend mode.
 */
package ai.meldavex.build.screentemplates;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BackgroundImageAlphaTint extends BackgroundImage, AlphaTint {

    @NonNull
    BackgroundImageAlphaTint setAlphaTint(@ColorInt int color, float alphaPercent, @NonNull PorterDuff.Mode mode);

    @NonNull
    BackgroundImageAlphaTint setDrawable(@Nullable Drawable drawable);
}
