/*
 * Exposes a non-null Icon, which callers style through its fluent setters.
 */
package ai.meldavex.build.screentemplates;

import androidx.annotation.NonNull;

public interface FloatingIcon {

    @NonNull
    Icon getIcon();
}
