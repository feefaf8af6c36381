package ai.meldavex.mobile.framework.exported.controllers

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout

/**
 * The views of one section that plugins may reach: drawers, navbar, container and web view.
 */
interface SectionViewsController {
    fun getDrawer(): DrawerLayout?
    fun getLeftDrawerView(): View?
    fun getRightDrawerView(): View?
    fun getNavBar(): ViewGroup?
    fun getNavBarContainer(): ViewGroup?
    fun getNavbarViewController(): NavbarViewController?
    fun getSectionContainer(): ViewGroup?
    fun getWebView(): WebView?
    fun getWebViewContainer(): FrameLayout?
}
