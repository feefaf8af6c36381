package viewutils

import android.animation.ObjectAnimator
import android.view.View

/** Scrolls the view back to its top, animated or at once. */
fun View.scrollToTop(smoothly: Boolean) {
    if (smoothly) {
        ObjectAnimator.ofInt(this, "scrollY", scrollY, 0).start()
    } else {
        scrollTo(scrollX, 0)
    }
}
