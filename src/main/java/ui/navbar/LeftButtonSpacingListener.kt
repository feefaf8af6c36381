/*
 * Spaces apart the visible buttons of a left-hand container. Each time the watched view's bounds
 * change, each visible child after the first gets the spacing as its left margin, and the first
 * gets zero, so no gap opens at the leading edge.
 */
package ui.navbar

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children

internal class LeftButtonSpacingListener(
    private val container: ViewGroup,
    private val spacing: Int
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            if (v !is ViewGroup) {
                return
            }
            container.children
                .filter(VisibleChildFilter)
                .forEachIndexed { index, view ->
                    val lp = view.layoutParams
                    // Children need LinearLayout params, or this cast throws.
                    lp as LinearLayout.LayoutParams
                    lp.setMargins(if (index == 0) 0 else spacing, lp.topMargin, lp.rightMargin, lp.bottomMargin)
                    view.layoutParams = lp
                }
        }
    }
}
