package ai.meldavex.mobile.framework.exported.controllers

import android.view.ViewGroup

/**
 * The tab bar's view and the views of each of its items.
 */
interface TabBarViewsController {
    val tabBar: ViewGroup
    val tabBarItems: List<TabBarItemViewsController>
}
