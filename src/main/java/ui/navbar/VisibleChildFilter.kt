/*
 * Keeps only VISIBLE views, so GONE and INVISIBLE buttons get no spacing.
 */
package ui.navbar

import android.view.View

internal val VisibleChildFilter: (View) -> Boolean = { view ->
    view.visibility == View.VISIBLE
}
