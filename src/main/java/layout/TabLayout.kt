package layout

import ai.meldavex.mobile.framework.js.injections.JsInjection
import android.content.Context
import common.WebViewConfig
import navbar.Navbar
import shell.NavigationShell

/**
 * Tabs over one page: the page's navbar and web view, the tab bar, and the injections of the
 * navigation bar.
 */
class TabLayout(
    val context: Context,
    val navbar: Navbar,
    val tabBar: TabBar,
    val webViewConfig: WebViewConfig,
    val injections: List<JsInjection>,
) : NavigationShell
