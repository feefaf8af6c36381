/*
 * An Image whose setDrawable override returns BackgroundImage, so chained calls keep the narrower
 * type; a null drawable is allowed.
 */
package ai.meldavex.build.screentemplates;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BackgroundImage extends Image {

    @NonNull
    BackgroundImage setDrawable(@Nullable Drawable drawable);
}
