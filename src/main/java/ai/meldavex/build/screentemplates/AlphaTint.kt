/*
 * A contract for tinting with a color at an alpha fraction in a PorterDuff mode, SRC_OVER by
 * default, returning an AlphaTint.
 */
package ai.meldavex.build.screentemplates

import android.graphics.PorterDuff
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange

interface AlphaTint {
    fun setAlphaTint(
        @ColorInt tintColor: Int,
        @FloatRange(from = 0.0, to = 1.0) alpha: Float,
        mode: PorterDuff.Mode = PorterDuff.Mode.SRC_OVER
    ): AlphaTint
}
