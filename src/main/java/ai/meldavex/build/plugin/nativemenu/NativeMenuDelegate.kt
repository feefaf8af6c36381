/*
 * Hooks for customizing menus: restyling items, intercepting item clicks and supplying footer
 * views.
 */
package ai.meldavex.build.plugin.nativemenu

import android.view.View

interface NativeMenuDelegate {
    fun updateMenuItem(menuId: String, itemView: View, index: Int) {}
    fun shouldOverrideMenuItemClick(menuId: String, index: Int): Boolean = false
    fun getFooterView(menuId: String): View? = null
}
