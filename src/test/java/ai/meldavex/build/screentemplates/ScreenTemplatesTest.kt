/*
 * Robolectric tests of ScreenTemplates, a screen builder. A layout is picked in the constructor,
 * configure and set calls are chained, and the result is read from view. Each test builds a screen
 * and then finds its children by resource id to check texts, colors, tint, visibility and click
 * handling.
 */
package ai.meldavex.build.screentemplates

import ai.meldavex.build.plugin.screentemplates.R
import ai.meldavex.mobile.framework.shared.getDrawable
import android.app.Application
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A screen built the way the no-network and opt-in screens build theirs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenTemplatesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun fullScreenWithIconShowsItsTextsIconAndButtons() {
        var refreshes = 0
        // The arguments are checked below through their effects: title color, content text, and
        // the first button's underline, background tint and click handler.
        val templates = ScreenTemplates(context, ScreenTemplates.Layout.FULL_BACKGROUND_FLOATING_ITEM)
            .configureTitle("You are offline", null, 22f, "#222222")
            .configureContent("Check your connection.", null, 16f, "#444444")
            .configureFirstActionButton("Try again", "#FFFFFF", null, 16f, true, "#E4572E", null, 2, 8) { refreshes++ }
            .configureIcon(getDrawable(context, "shape_circle"), "#E4572E", "#FDE8E2")
        val view = templates.view

        val title = view.findViewById<TextView>(R.id.title)!!
        assertEquals("You are offline", title.text.toString())
        assertEquals(Color.parseColor("#222222"), title.currentTextColor)
        assertEquals("Check your connection.", view.findViewById<TextView>(R.id.content)!!.text.toString())
        val icon = view.findViewById<ImageView>(R.id.icon)!!
        assertEquals(View.VISIBLE, icon.visibility)
        assertNotNull(icon.drawable)
        // A color filter on the icon shows that the given icon color was applied to the drawable.
        assertNotNull(icon.colorFilter)

        val button = view.findViewById<MaterialButton>(R.id.action_button_first)!!
        assertEquals("Try again", button.text.toString())
        // The underline is checked as a bit in the button's paint flags.
        assertTrue(button.paintFlags and Paint.UNDERLINE_TEXT_FLAG != 0)
        assertEquals(Color.parseColor("#E4572E"), button.backgroundTintList!!.defaultColor)
        // performClick runs the handler passed last, so refreshes goes from 0 to 1.
        button.performClick()
        assertEquals(1, refreshes)
    }

    @Test
    fun layoutsDifferInIconBackgroundAndTint() {
        val split = ScreenTemplates(context, ScreenTemplates.Layout.SPLIT_BACKGROUND)
            .configureIcon(null, "#000000", "#FFFFFF")
            .setBackgroundColor("#112233")
            .setTint(Color.BLACK, 50)
        // The split layout has no icon view at all, so configureIcon has nothing to show there.
        assertNull(split.view.findViewById<View>(R.id.icon))
        assertEquals(Color.parseColor("#112233"), (split.view.background as ColorDrawable).color)
        // In this layout setTint leaves the background image without a tint.
        assertNull(split.view.findViewById<ImageView>(R.id.background_image_view)!!.imageTintList)

        val full = ScreenTemplates(context, ScreenTemplate.LayoutType.FULLSCREEN).setTint(Color.BLACK, 50)
        val tint = full.view.findViewById<ImageView>(R.id.background_image_view)!!.imageTintList!!.defaultColor
        // setTint(Color.BLACK, 50) gives alpha 127, which matches 50 percent of 255 (127.5) with
        // the fraction dropped.
        assertEquals(127, Color.alpha(tint))
        // The icon must be absent or hidden; the elvis default counts a missing view as GONE.
        assertEquals(View.GONE, full.view.findViewById<View>(R.id.icon)?.visibility ?: View.GONE)
    }

    @Test
    fun buttonVisibilityAndTransparentBackground() {
        // Only the second button is configured, with null for its background options, which leaves
        // its background transparent.
        val templates = ScreenTemplates(context, ScreenTemplate.LayoutType.SPLIT_FLOATING_ITEM)
            .configureSecondActionButton("Not now", "#444444", null, 14f, null, null, null, null, null) {}
        val first = templates.view.findViewById<View>(R.id.action_button_first)!!
        val second = templates.view.findViewById<MaterialButton>(R.id.action_button_second)!!
        assertEquals(Color.TRANSPARENT, (second.background as ColorDrawable).color)

        // SECOND_ONLY hides the first button and shows the second; NONE then hides the second as
        // well.
        templates.setActionsButtonVisibility(ScreenTemplate.ActionButtonsVisibility.SECOND_ONLY)
        assertEquals(View.GONE, first.visibility)
        assertEquals(View.VISIBLE, second.visibility)
        templates.setActionsButtonVisibility(ScreenTemplate.ActionButtonsVisibility.NONE)
        assertEquals(View.GONE, second.visibility)
    }
}
