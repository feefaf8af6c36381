/*
 * Shared screen template surface: a root View, title and content texts, and two action buttons
 * whose visibility is set together through one enum value. It also inherits a background color
 * setter.
 */
package ai.meldavex.build.screentemplates;

import android.view.View;

import androidx.annotation.NonNull;

public interface ScreenTemplateBase extends BackgroundColor {

    void setActionsButtonVisibility(@NonNull ScreenTemplate.ActionButtonsVisibility visibility);

    @NonNull
    View getView();

    @NonNull
    Text getTitle();

    @NonNull
    Text getContent();

    @NonNull
    ActionButton getFirstActionButton();

    @NonNull
    ActionButton getSecondActionButton();
}
