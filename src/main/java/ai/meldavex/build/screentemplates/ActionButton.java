/*
 * Fluent contract for a styled button. Every setter returns ActionButton, narrowing the return
 * types inherited from Text and BackgroundColor so that calls chain without casts. It adds border
 * width and color, corner radius, and a click listener that the signature allows to be null.
 */
package ai.meldavex.build.screentemplates;

import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ActionButton extends BackgroundColor, Text {
    @NonNull
    ActionButton setText(@NonNull String text);

    @NonNull
    ActionButton setFont(@NonNull Typeface typeface);

    @NonNull
    ActionButton setTextSize(int textSize);

    @NonNull
    ActionButton setTextColor(@ColorInt int color);

    @NonNull
    ActionButton setUnderline(boolean underline);

    @NonNull
    ActionButton setBackgroundColor(@ColorInt int color);

    @NonNull
    ActionButton setBorderWidth(int borderWidth);

    @NonNull
    ActionButton setBorderColor(@ColorInt int color);

    @NonNull
    ActionButton setCornerRadius(int radius);

    @NonNull
    ActionButton onClick(@Nullable View.OnClickListener clickListener);
}
