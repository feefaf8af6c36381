package util

import android.content.Context

/** Helpers that the app's parts call through this name. */
object CollectionUtils {
    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int = util.dpToPx(dp, context)
}
