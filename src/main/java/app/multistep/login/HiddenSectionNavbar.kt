/*
 * Fills the NavbarController role for a page that has no visible navbar, so every navbar call made
 * on it changes nothing.
 */
package app.multistep.login

import ai.meldavex.mobile.framework.exported.controllers.NavbarViewController
import ai.meldavex.mobile.framework.exported.views.navbars.titles.IPublicNavbarTitle
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import app.section.web.WebPageSection
import ui.navbar.NavbarController

/**
 * The navbar of the hidden persistent-login page: its members are empty, return null, or give a
 * bare FrameLayout.
 */
class HiddenSectionNavbar(val context: Context) : NavbarController {

    override fun getNavbarViewController(): NavbarViewController? = null

    override fun onStart() {}

    override fun onActivityResult(section: WebPageSection) {}

    override fun getTitle(): IPublicNavbarTitle? = null

    /**
     * parent is not used: the returned FrameLayout gets no children and no layout params, and it
     * is not added to parent here.
     */
    override fun createContentView(parent: ViewGroup): ViewGroup {
        return FrameLayout(context)
    }

    override fun onStop() {}

    override fun onCreate() {}

    override fun onPause() {}

    override fun onBackPressed() {}

    override fun destroy() {}
}
