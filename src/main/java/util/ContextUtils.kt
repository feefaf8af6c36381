package util

import android.content.Context

/** Helpers the plugins and the tab bar call with a context. */
object ContextUtils {

    /** The app's version name, as its manifest gives it ("" when it has none). */
    fun versionOf(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int = util.dpToPx(dp, context)
}
