/*
 * View helpers. One makes a view visible and loads a Uri into it through Glide or the VideoView's
 * own player. The other runs a block once, on the first layout pass that gives a view a non-zero
 * size.
 */
package ai.meldavex.build.plugin.splashscreen.util

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import com.bumptech.glide.Glide

fun View.configure(uri: Uri): Unit = apply { visibility = View.VISIBLE }.let {
    when (this) {
        is ImageView -> runCatching {
            Glide.with(context).asDrawable().load(uri).into(this)
        }
        is VideoView -> setVideoURI(uri)
        else -> {
        }
    }
}

fun View.triggerOnceOnLayoutChange(block: () -> Unit) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            if (v == null) return
            // Passes with a zero size are skipped, and the listener stays attached until a real
            // size appears.
            if (v.height == 0 || v.width == 0) return
            removeOnLayoutChangeListener(this)
            block()
        }
    })
}
