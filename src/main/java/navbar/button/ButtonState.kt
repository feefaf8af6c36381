/*
 * Holds one display state of a button: its id, source, image, optional badge and two tint colours,
 * from which it builds the icon drawable.
 */
package navbar.button

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import app.config.Badge
import app.image.ButtonImage

class ButtonState(
    val id: String,
    val source: ButtonSource,
    val image: ButtonImage,
    val counter: Badge?,
    private val normalColor: Int,
    private val pressedColor: Int,
) {
    val sourceId = source.id

    fun createDrawable(): Drawable {
        // mutate keeps the tint from spreading to other drawables that share this image's constant
        // state.
        return image.image.mutate().apply {
            // The first matching state set wins, so pressed uses pressedColor and the empty set
            // covers every other state.
            setTintList(
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf()
                    ),
                    intArrayOf(pressedColor, normalColor)
                )
            )
            // SRC_IN keeps the icon's alpha shape and replaces its colours with the tint.
            setTintMode(PorterDuff.Mode.SRC_IN)
        }
    }
}
