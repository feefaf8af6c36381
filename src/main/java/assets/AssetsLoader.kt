package assets

import android.content.Context

/** Reads the app's asset files (scripts, styles) as text. */
class AssetsLoader(private val context: Context) {
    fun load(fileName: String): String =
        context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
}
