package util

import android.content.Context

/** Small helpers the plugins and the tab bar call under one name. */
object CollectionUtils {

    fun <T> singletonList(item: T): List<T> = listOf(item)

    /** The app's version name, as its manifest gives it ("" when it has none). */
    fun versionOf(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int = util.dpToPx(dp, context)
}
