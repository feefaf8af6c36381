package ai.meldavex.mobile.framework.shared

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

/** The font the config names: a font resource of the app, else a system family of that name. */
fun getFont(context: Context, name: String): Typeface? {
    val resourceName = name.lowercase().replace(Regex("[^a-z0-9_]"), "_")
    val id = context.resources.getIdentifier(resourceName, "font", context.packageName)
    return if (id != 0) ResourcesCompat.getFont(context, id) else Typeface.create(name, Typeface.NORMAL)
}
