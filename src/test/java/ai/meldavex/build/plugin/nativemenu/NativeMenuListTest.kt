package ai.meldavex.build.plugin.nativemenu

import ai.meldavex.mobile.framework.shared.getDrawable
import android.app.Application
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A configured menu's rows, as the native menu lists them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeMenuListTest {
    private val context = RuntimeEnvironment.getApplication()

    private val menu = Json.decodeFromString(
        PluginNativeMenus.serializer(),
        """{"items":[{"title":"Home","script":"home()","icon_filename":"shape_circle"},
            {"title":"Account","script":"account()"}],
           "layout_presentation":"left","layout_size":"half","layout_type":"list",
           "list_style":{"background_color":"#FFFFFF","list_entry_background_color":"#FFFFFF",
             "list_entry_selected_background_color":"#EEEEEE","label_font_color":"#222222",
             "label_selected_font_color":"#E4572E","icon_color":"#222222","icon_selected_icon_color":"#E4572E",
             "label_font_name":"lato_regular","label_selected_font_name":"lato_bold","label_font_size":14,
             "icon_size":24,"list_chevron_filename":"shape_circle",
             "close_action":{"icon":"shape_circle","icon_color":"#000000","icon_size":30}}}""",
    )

    @Test
    fun rowsShowTheItemsAndATapHandsOnItsScript() {
        val style = menu.listStyle!!
        val clicks = mutableListOf<Pair<Int, String>>()
        val updated = mutableListOf<Int>()
        val recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ListMenuAdapter(
                entries = menu.items.map { ListMenuEntry(it.iconFilename, it.title, it.script) },
                style = ListMenuItemsStyle(
                    Color.parseColor(style.listEntryBackgroundColor), Color.parseColor(style.listEntrySelectedBackgroundColor),
                    Color.parseColor(style.labelFontColor), Color.parseColor(style.labelSelectedFontColor),
                    Color.parseColor(style.iconColor), Color.parseColor(style.iconSelectedIconColor),
                    Typeface.DEFAULT, Typeface.DEFAULT_BOLD, style.labelFontSize.toFloat(), 48,
                    getDrawable(context, style.listChevronFilename!!),
                ),
                delegate = object : NativeMenuDelegate {
                    override fun updateMenuItem(menuId: String, itemView: View, index: Int) { updated += index }
                },
                menuId = "main",
            ) { index, script -> clicks += index to script }
        }
        FrameLayout(context).addView(recyclerView)
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 1080, 1920)

        assertEquals(2, recyclerView.childCount)
        val home = recyclerView.getChildAt(0)
        val account = recyclerView.getChildAt(1)
        assertEquals("Home", home.findViewById<DynamicFontTextView>(R.id.native_menu_item_text)!!.text.toString())
        assertNotNull(home.findViewById<ImageView>(R.id.native_menu_item_icon)!!.drawable)
        assertEquals(48, home.findViewById<ImageView>(R.id.native_menu_item_icon)!!.layoutParams.width)
        assertEquals(View.GONE, account.findViewById<ImageView>(R.id.native_menu_item_icon)!!.visibility)
        assertEquals(View.VISIBLE, account.findViewById<ImageView>(R.id.native_menu_item_chevron)!!.visibility)
        val text = account.findViewById<DynamicFontTextView>(R.id.native_menu_item_text)!!
        assertEquals(Color.parseColor("#222222"), text.currentTextColor)
        assertEquals(Color.parseColor("#E4572E"),
            text.textColors.getColorForState(intArrayOf(android.R.attr.state_pressed), 0))
        assertEquals(listOf(0, 1), updated)

        account.performClick()
        assertEquals(listOf(1 to "account()"), clicks)
        assertEquals(LayoutPresentation.left, menu.layoutPresentation)
        assertEquals(30L, style.closeAction!!.iconSize)
    }
}
