package image

import ai.meldavex.mobile.framework.shared.getDrawable
import android.content.Context
import android.graphics.drawable.Drawable

/**
 * An icon that the config names (a drawable resource by file name), read when it is drawn: the
 * tab bar calls toDrawable off the main thread. No name, or a name no drawable has, gives no icon.
 */
class IconSource(private val context: Context, val name: String?) {
    fun toDrawable(): Drawable? = name?.let { getDrawable(context, it) }
}
