/*
 * Same visibility test, used by the right-hand spacing listener.
 */
package ui.navbar

import android.view.View

internal val VisibleChildFilterRight: (View) -> Boolean = { view ->
    view.visibility == View.VISIBLE
}
