package app.image

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** The icon of a button state. */
class ButtonImage(val image: Drawable) {
    companion object {
        /** The drawable resource named by the config (e.g. "icon_cart"). */
        fun fromName(context: Context, name: String): ButtonImage? {
            val id = context.resources.getIdentifier(name, "drawable", context.packageName)
            return if (id == 0) null else ContextCompat.getDrawable(context, id)?.let { ButtonImage(it) }
        }
    }
}
