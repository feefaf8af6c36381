/*
 * Wraps one tab item view and finds its icon, title and badge child views by id on every property
 * read, with nothing cached between reads.
 */
package app.tabbar.view

import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.exported.controllers.TabBarItemViewsController
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class TabBarItemViews(private val view: View) : TabBarItemViewsController {
    override val icon: ImageView
        get() = view.findViewById(R.id.bottom_navigation_item_icon)

    override val title: TextView
        get() = view.findViewById(R.id.bottom_navigation_item_title)

    override val badge: TextView
        get() = view.findViewById(R.id.bottom_navigation_notification)
}
