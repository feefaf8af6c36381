/*
 * Updates the typeface on every drawable state change: while pressed it uses selectedFont, and
 * otherwise it uses defaultFont.
 */
package ai.meldavex.build.plugin.nativemenu

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView which is switching font depending on state
 */
class DynamicFontTextView : AppCompatTextView {
  var defaultFont: Typeface? = null
  var selectedFont: Typeface? = null

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

  override fun drawableStateChanged() {
    super.drawableStateChanged()
    // If defaultFont is null, or the view is pressed while selectedFont is null, the current
    // typeface is kept.
    if (selectedFont != null
      && drawableState
        .indexOfFirst { android.R.attr.state_pressed == it } >= 0
    ) {
      setTypeface(selectedFont)
    } else if (defaultFont == null
      || drawableState
        .indexOfFirst { android.R.attr.state_pressed == it } >= 0
    ) {
    } else {
      setTypeface(defaultFont)
    }
  }
}
