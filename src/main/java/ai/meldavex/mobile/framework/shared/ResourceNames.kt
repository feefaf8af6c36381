package ai.meldavex.mobile.framework.shared

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/**
 * Resources that the config names by file name: the name may carry its file extension, and a
 * name that no resource has gives 0 (ids) or null.
 */
private fun resourceId(context: Context, name: String, type: String): Int =
    context.resources.getIdentifier(name.substringBeforeLast('.'), type, context.packageName)

fun getDrawableId(context: Context, name: String): Int = resourceId(context, name, "drawable")

@JvmName("drawableIdNamed")
fun Context.getDrawableId(name: String): Int = getDrawableId(this, name)

fun getRawId(context: Context, name: String): Int = resourceId(context, name, "raw")

fun getDrawable(context: Context, name: String): Drawable? =
    getDrawableId(context, name).takeIf { it != 0 }?.let { ContextCompat.getDrawable(context, it) }

@JvmName("drawableNamed")
fun Context.getDrawable(name: String): Drawable? = getDrawable(this, name)

fun getFont(context: Context, name: String): Typeface? =
    resourceId(context, name, "font").takeIf { it != 0 }?.let { ResourcesCompat.getFont(context, it) }

@JvmName("fontNamed")
fun Context.getFont(name: String): Typeface? = getFont(this, name)

/** A size in dp to whole pixels. */
fun Number.toPixels(resources: Resources): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), resources.displayMetrics).toInt()
