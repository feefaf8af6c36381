/*
 * Turns a web page section into a tab item backed by a bottom-bar icon held in a mutable property.
 * Renaming replaces that icon, and the handle reported to the tab is read from whichever icon is
 * current.
 */
package app.section

import ai.meldavex.mobile.framework.section.elements.bottom.BottomSectionElement
import ai.meldavex.mobile.framework.section.elements.bottom.SectionIcon
import androidx.appcompat.app.AppCompatActivity
import app.section.web.WebPageSection
import ui.navbar.NavbarPresenter
import app.section.web.SectionConfig
import app.config.FeaturePosition
import navbar.button.ButtonPresenter

class SectionWithIcon(
    activity: AppCompatActivity,
    sectionId: Int,
    navbarPresenter: NavbarPresenter,
    floatingButtons: List<Pair<ButtonPresenter, FeaturePosition>>,
    delegate: SectionConfig,
    var icon: BottomSectionElement,
    initialUrl: String,
) : WebPageSection(activity, sectionId, navbarPresenter, floatingButtons, delegate, initialUrl),
    TabPageItem {

    override fun setName(name: String) {
        // The icon must be a SectionIcon, or the cast throws. Image, selected image and position
        // carry over, and only the name changes.
        icon = (icon as SectionIcon).let {
            SectionIcon(it.image, it.selectedImage, it.position, name)
        }
    }

    /**
     * Read on every call, so it reflects the icon most recently set by setName.
     */
    override fun getHandle() = icon.icon
}
