package navbar

import android.content.Context
import android.view.View
import config.LayoutSpec
import webui.Section

/**
 * A navbar made of a header view, with sections above and below it; mode says how it moves when
 * the page scrolls.
 */
class HeaderNavbar(
    val context: Context,
    val layout: LayoutSpec,
    val header: View,
    val mode: Mode,
    val topSections: ArrayList<Section>,
    val bottomSections: ArrayList<Section>,
) : Navbar {
    enum class Mode {
        Fixed,
        Scroll,
        Overlay,
    }
}
