/*
 * Full-layout screen contract: a background color setter plus a non-null BackgroundImage.
 */
package ai.meldavex.build.screentemplates;

import androidx.annotation.NonNull;

public interface FullScreen extends BackgroundColor {

    @NonNull
    BackgroundImage getBackgroundImage();
}
