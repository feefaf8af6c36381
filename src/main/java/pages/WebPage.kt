package pages

import android.content.Context
import common.WebViewConfig
import leftnav.LeftNavigationButtons
import navbar.Navbar
import tiles.Tile

/**
 * A standard page: its index, navbar, tiles, web view and left menu.
 */
class WebPage(
    val context: Context,
    val index: Int,
    val navbar: Navbar,
    val tiles: List<Tile>,
    val webViewConfig: WebViewConfig,
    val leftNavigationButtons: LeftNavigationButtons,
    val name: String,
)
