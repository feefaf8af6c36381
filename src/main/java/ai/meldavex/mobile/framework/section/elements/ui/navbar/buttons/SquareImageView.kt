/*
 * Measures an image view as a square. It picks one side length from the incoming width and height
 * specs and passes it to AppCompatImageView as an EXACTLY spec for both dimensions. An exact,
 * positive side wins over a non-exact one, and two exact sides give the smaller.
 */
package ai.meldavex.mobile.framework.section.elements.ui.navbar.buttons

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.max
import kotlin.math.min

class SquareImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Prefer an exact dimension; otherwise use the smaller side
        val size = if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
            if (heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
                // For example, an exact 120 by an exact 80 gives 80.
                min(widthSize, heightSize)
            } else {
                widthSize
            }
        } else {
            if (heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
                heightSize
            } else {
                // With neither side exact, the smaller side; an UNSPECIFIED side reporting 0 gives
                // way to the other.
                min(widthSize, heightSize).takeIf { it > 0 } ?: max(widthSize, heightSize)
            }
        }

        // Both specs become EXACTLY size, so a width of EXACTLY 120 with a height of AT_MOST 80
        // yields 120 by 120, which exceeds the height limit.
        val newMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        super.onMeasure(newMeasureSpec, newMeasureSpec)
    }
}
