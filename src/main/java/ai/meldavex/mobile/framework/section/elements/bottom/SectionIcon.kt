package ai.meldavex.mobile.framework.section.elements.bottom

import app.config.Badge
import app.tabbar.TabBarItem
import image.IconSource

/** What a section shows in the tab bar. */
interface BottomSectionElement {
    val icon: TabBarItem
}

/** A tab with its image, its image while selected, its place and its name. */
class SectionIcon(
    val image: IconSource,
    val selectedImage: IconSource?,
    val position: Int,
    val name: String?,
    val badge: Badge? = null,
) : BottomSectionElement {
    override val icon: TabBarItem
        get() = TabBarItem(image, selectedImage, name, badge)
}
