/*
 * Adds a non-null LayoutType getter to the ScreenTemplate contract.
 */
package ai.meldavex.build.screentemplates;

import androidx.annotation.NonNull;

public interface IScreenTemplate extends ScreenTemplate {
    @NonNull
    LayoutType getLayoutType();
}
