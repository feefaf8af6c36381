package ui.navbar

import ai.meldavex.mobile.framework.exported.controllers.NavbarViewController
import ai.meldavex.mobile.framework.exported.views.navbars.titles.IPublicNavbarTitle
import android.view.ViewGroup
import app.section.web.WebPageSection

/** The header (navbar) of one section. */
interface NavbarContract {
    fun getTitle(): IPublicNavbarTitle
    /** Builds the navbar view once, inside the given container. */
    fun inflate(container: ViewGroup): ViewGroup
    fun createViewController(): NavbarViewController
    fun destroy()
    fun hideButtons()
    fun showButtons()
    fun resetTitle()
    fun onStart()
    fun onPause()
    /** The section that hears the buttons' events and title taps. */
    fun setListener(listener: WebPageSection)
}
