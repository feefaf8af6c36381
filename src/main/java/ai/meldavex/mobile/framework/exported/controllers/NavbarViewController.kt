package ai.meldavex.mobile.framework.exported.controllers

import android.view.ViewGroup

/**
 * The button containers of a section's navbar, for plugins that add to them.
 */
interface NavbarViewController {
    fun getNavBarLeftButtonsContainer(): ViewGroup
    fun getNavBarRightButtonsContainer(): ViewGroup
}
