package app.tabbar

import ai.meldavex.mobile.framework.exported.controllers.TabBarViewsController
import app.config.ConfigStyle
import app.config.TabBarStyle
import app.core.MainScreenHolder

/** The main screen's tab bar: one item per section, its style, badges and taps. */
interface TabBarApi {
    fun createViewsController(): TabBarViewsController

    fun setNotificationColor(color: Int)

    fun setItemVisible(index: Int, visible: Boolean)

    fun hide()

    fun show()

    fun applyStyle(style: ConfigStyle, tabBarStyle: TabBarStyle)

    /** Taps on the items go to the listener's presenter. */
    fun setListener(listener: MainScreenHolder)

    fun updateItem(index: Int, item: TabBarItem)

    fun setItems(items: ArrayList<TabBarItem>)
}
