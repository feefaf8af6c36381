package ui.navbar

import ai.meldavex.mobile.framework.exported.controllers.NavbarViewController
import ai.meldavex.mobile.framework.exported.views.navbars.titles.IPublicNavbarTitle
import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.config.ConfigHeaderStyle
import app.section.web.WebPageSection
import navbar.title.TextTitle

/** A section navbar that brings its own content view instead of the config's header. */
interface NavbarController {
    fun getNavbarViewController(): NavbarViewController?
    fun onStart()
    fun onActivityResult(section: WebPageSection)
    fun getTitle(): IPublicNavbarTitle?
    fun createContentView(parent: ViewGroup): ViewGroup
    fun onStop()
    fun onCreate()
    fun onPause()
    fun onBackPressed()
    fun destroy()
}

/**
 * The presenter of a section whose navbar is a [NavbarController]: its view, title and lifecycle
 * come from the controller; it has no buttons.
 */
class ControllerNavbarPresenter(activity: AppCompatActivity, private val navbar: NavbarController) : NavbarPresenter(
    activity,
    ConfigHeaderStyle(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, 0f, 0f, 0f, 0f, true),
    TextTitle("", Color.TRANSPARENT, "", 0f),
    TitleLayoutStrategy.CenterTitleLayout,
    arrayListOf(),
    arrayListOf(),
) {
    override fun inflate(container: ViewGroup): ViewGroup = navbar.createContentView(container)

    override fun getTitle(): IPublicNavbarTitle = navbar.getTitle() ?: super.getTitle()

    override fun onStart() = navbar.onStart()

    override fun onPause() = navbar.onPause()

    override fun destroy() {
        navbar.destroy()
        super.destroy()
    }
}
