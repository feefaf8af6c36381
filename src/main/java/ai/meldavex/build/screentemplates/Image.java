/*
 * Base contract for anything that shows a drawable; the signature allows null to be passed.
 */
package ai.meldavex.build.screentemplates;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Image {

    @NonNull
    Image setDrawable(@Nullable Drawable drawable);
}
