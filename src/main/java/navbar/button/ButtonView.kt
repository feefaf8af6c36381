/*
 * Draws a ButtonState into an inflated layout that has an icon and a badge. setState only stores
 * the state. show reads it to set the icon and style the badge, so setState must come first.
 * updateCounter writes the badge number only when the counterId matches the current state's
 * counter. hide clears the icon and hides both the badge and the root.
 */
package navbar.button

import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.shared.getFont
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.action.ActionEvent
import app.core.ActionClickListener
import app.util.toPx

// Responsible for drawing NavbarButton data.
interface ButtonViewPort {
    fun setState(state: ButtonState)
    fun setListener(listener: (ActionEvent) -> Unit)
    fun updateCounter(counter: Int, counterId: String)
    fun show()
    fun hide()
    val view: View
}

class ButtonView(
    private val context: AppCompatActivity,
    style: Style
) : ButtonViewPort {
    // Fields
    internal var listener: ((ActionEvent) -> Unit)? = null
    /**
     * Reading this before the first setState throws UninitializedPropertyAccessException.
     */
    internal lateinit var currentState: ButtonState

    // Views
    private val root = View.inflate(context, R.layout.multistate_button, null) as FrameLayout
    private val icon: ImageView
    private val badge: TextView

    // Config
    data class Style(val margin: Float)

    init {
        // Setup click listener
        root.setOnClickListener(
            ActionClickListener(2, this)
        )

        // Setup icon
        icon = root.findViewById(R.id.icon)!!
        icon.apply {
            // The same converted margin is applied to all four sides, and the cast requires
            // margin-capable layout params.
            val margin = style.margin.toPx(context)
            (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                margin, margin, margin, margin
            )
        }

        // Setup badge
        badge = root.findViewById(R.id.buttonBadge)!!
    }

    override val view: View
        get() = root

    override fun setListener(listener: (ActionEvent) -> Unit) {
        this.listener = listener
    }

    override fun setState(state: ButtonState) {
        currentState = state
    }

    override fun show() {
        // Set icon
        icon.setImageDrawable(currentState.createDrawable())

        // Set counter
        badge.apply {
            // Only styling and visibility are set here; the badge text comes from updateCounter.
            when (val counter = currentState.counter) {
                null -> {
                    // Hide badge
                    visibility = View.GONE
                }

                else -> {
                    // Update badge styling
                    (background as GradientDrawable).setColor(counter.style.backgroundColor)
                    setTextColor(counter.style.fontColor)
                    textSize = counter.style.fontSize
                    typeface = getFont(context, counter.style.fontName)

                    // Show badge
                    visibility = View.VISIBLE
                }
            }
        }

        // Update root view
        root.visibility = View.VISIBLE
    }

    override fun hide() {
        // show rebuilds the drawable, so clearing it here costs nothing on the next show.
        icon.setImageDrawable(null)
        badge.visibility = View.GONE
        root.visibility = View.GONE
    }

    override fun updateCounter(counter: Int, counterId: String) {
        badge.apply {
            // Example: showZero false and counter 0 hides the badge, counter 3 shows "3", and a
            // different counterId leaves the badge untouched.
            when (currentState.counter) {
                null -> visibility = View.GONE
                else -> when (currentState.counter?.counterId) {
                    counterId -> when {
                        !currentState.counter!!.showZero && counter <= 0 -> visibility =
                            View.GONE

                        else -> {
                            text = counter.toString()
                            visibility = View.VISIBLE
                        }
                    }

                    else -> Unit
                }
            }
        }
    }
}
