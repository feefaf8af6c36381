package ai.meldavex.mobile.framework.section.elements.ui.navbar.buttons

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

class DoubleWidthLinearLayout(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) :
    LinearLayout(context, attrs, defStyleAttr) {
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * MATCH_PARENT and WRAP_CONTENT are negative and pass through unchanged, in either side; width
     * 10 with height 48 becomes 96.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // A positive width is replaced by twice a positive height
        if (params!!.width > 0 && params.height > 0) {
            params.width = params.height * 2
        }

        super.setLayoutParams(params)
    }
}
