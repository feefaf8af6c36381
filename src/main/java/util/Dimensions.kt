package util

import android.content.Context
import android.util.TypedValue

/** Density-independent pixels of the config, in the screen's pixels. */
fun dpToPx(dp: Float, context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
