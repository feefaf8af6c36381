/*
 * Fluent text styling contract. Each setter returns Text so calls chain; text and typeface must be
 * non-null, size is an int, and color is a color int.
 */
package ai.meldavex.build.screentemplates;

import android.graphics.Typeface;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public interface Text {
    @NonNull
    Text setText(@NonNull String text);

    @NonNull
    Text setFont(@NonNull Typeface typeface);

    @NonNull
    Text setTextSize(int textSize);

    @NonNull
    Text setTextColor(@ColorInt int color);

    @NonNull
    Text setUnderline(boolean underline);
}
