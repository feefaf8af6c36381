package ai.meldavex.mobile.framework.exported.controllers

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ListView
import androidx.drawerlayout.widget.DrawerLayout

/**
 * The views of one section, for plugins that add to them.
 */
interface SectionViewsController {
    fun getDrawer(): DrawerLayout
    fun getLeftDrawerView(): ListView
    fun getRightDrawerView(): ListView
    fun getNavBar(): ViewGroup?
    fun getNavBarContainer(): ViewGroup?
    fun getNavbarViewController(): NavbarViewController?
    fun getSectionContainer(): ViewGroup?
    fun getWebView(): WebView?
    fun getWebViewContainer(): FrameLayout?
}
