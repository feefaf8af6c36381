/*
 * NavbarTitle builds one title view per createView call: the subclass's build makes the view, and
 * the base gives it wrap-content ConstraintLayout params and keeps it until destroy. TextTitle
 * shows its text on a single line, with an optional size and font. ImageTitle shows its drawable
 * within optional dp bounds.
 */
package navbar.title

import ai.meldavex.mobile.framework.exported.views.navbars.titles.IPublicNavbarTitle
import ai.meldavex.mobile.framework.exported.views.navbars.titles.IPublicTextTitle
import ai.meldavex.mobile.framework.shared.getFont
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import util.dpToPx

/** The title of a section's navbar; its view carries ConstraintLayout params for the navbar. */
abstract class NavbarTitle : IPublicNavbarTitle {
    /**
     * The kept view lets setUpperCase change the text in place; it is null before createView and
     * after destroy.
     */
    protected var view: View? = null

    fun createView(parent: ViewGroup): View = build(parent).also {
        it.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        view = it
    }

    protected abstract fun build(parent: ViewGroup): View

    fun destroy() {
        view = null
    }
}

/** The section's name as the title. */
class TextTitle(
    private val text: String,
    private val color: Int,
    private val fontName: String,
    private val fontSize: Float,
) : NavbarTitle(), IPublicTextTitle {
    /**
     * build reads this flag, so setting it before createView also affects the first text.
     */
    private var upperCase = false

    override fun build(parent: ViewGroup): View = TextView(parent.context).apply {
        text = if (upperCase) this@TextTitle.text.uppercase() else this@TextTitle.text
        setTextColor(color)
        // A size of 0 or less keeps the TextView's default size.
        if (fontSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        typeface = getFont(parent.context, fontName)
        maxLines = 1
    }

    /**
     * With no kept view, only the flag changes; the next build applies it.
     */
    override fun setUpperCase(uppercase: Boolean) {
        upperCase = uppercase
        (view as? TextView)?.text = if (uppercase) text.uppercase() else text
    }

    override fun isUpperCase() = upperCase
}

/** An image (the shop's logo) as the title, of the configured size in dp (0: its own size). */
class ImageTitle(
    private val image: Drawable,
    private val widthDp: Float,
    private val heightDp: Float,
) : NavbarTitle() {
    override fun build(parent: ViewGroup): View = ImageView(parent.context).apply {
        setImageDrawable(image)
        // maxWidth and maxHeight only take effect while adjustViewBounds is true; they shrink the
        // view and keep the drawable's aspect ratio.
        adjustViewBounds = true
        // For example, 40 dp at density 2.0 gives an 80 px limit; fractions are cut off.
        if (widthDp > 0) maxWidth = dpToPx(widthDp, parent.context)
        if (heightDp > 0) maxHeight = dpToPx(heightDp, parent.context)
    }
}
