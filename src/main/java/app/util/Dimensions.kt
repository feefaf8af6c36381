package app.util

import android.content.Context

/** The same conversion as util.dpToPx, for a value read as dp. */
fun Float.toPx(context: Context): Int = util.dpToPx(this, context)
