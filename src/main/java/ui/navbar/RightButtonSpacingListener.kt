/*
 * Mirrors the left-hand spacing for the right-hand container. On each bounds change of the watched
 * view, every visible child except the last gets the spacing as its right margin, and the last
 * gets zero, so no gap sits at the trailing edge.
 */
package ui.navbar

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children

internal class RightButtonSpacingListener(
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
            val filter = container.children.filter(VisibleChildFilterRight)
            filter
                .forEachIndexed { index, view ->
                    val lp = view.layoutParams
                    lp as LinearLayout.LayoutParams
                    lp.apply {
                        // With three visible children, count is 3, so indices 0 and 1 get the
                        // spacing and index 2 gets 0.
                        setMargins(leftMargin, topMargin, if (index == filter.count() - 1) 0 else spacing, bottomMargin)
                    }
                    view.layoutParams = lp
                }
        }
    }
}
