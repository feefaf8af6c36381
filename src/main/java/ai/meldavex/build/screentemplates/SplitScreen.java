/*
 * Split layout contract exposing a background image that supports alpha tinting.
 */
package ai.meldavex.build.screentemplates;

import androidx.annotation.NonNull;

public interface SplitScreen {

    @NonNull
    BackgroundImageAlphaTint getBackgroundImage();
}
