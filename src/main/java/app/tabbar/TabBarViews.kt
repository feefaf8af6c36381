/*
 * Exposes the manager's navigation bar and its tab item views through the exported controller
 * interfaces.
 */
package app.tabbar

import ai.meldavex.mobile.framework.exported.controllers.TabBarItemViewsController
import ai.meldavex.mobile.framework.exported.controllers.TabBarViewsController
import android.view.ViewGroup
import androidx.core.view.children
import app.tabbar.view.TabBarItemViews

class TabBarViews(private val manager: TabBarManager) : TabBarViewsController {
    override val tabBar: ViewGroup
        get() = manager.getNavigation()

    /**
     * The list is built once, on first read, from the children of the bar's child at index 1, so
     * it holds the tab views present at that moment.
     */
    override val tabBarItems: List<TabBarItemViewsController> by lazy {
        (manager.getNavigation().getChildAt(1) as ViewGroup).children.toList().map { itemView ->
            TabBarItemViews(itemView)
        }
    }
}
