package ai.meldavex.mobile.framework.exported.controllers

import android.view.ViewGroup

/**
 * The containers of a navbar's left and right buttons.
 */
interface NavbarViewController {
    fun getNavBarLeftButtonsContainer(): ViewGroup
    fun getNavBarRightButtonsContainer(): ViewGroup
}
