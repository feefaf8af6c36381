/*
 * Drives the bottom navigation bar in the host activity: it styles the bar, rebuilds its tabs from
 * a list of TabBarItem values and shows tab badges from counts held in the CounterStore. The
 * private items list mirrors the tabs passed to setItems, and updateItem and updateBadge index
 * into it, so setItems has to run before either. Tab icons are built on the IO dispatcher and then
 * attached on the main thread, each followed by a refresh of the bar. Taps go to a handler that is
 * given this manager, which exposes the holder stored by setListener.
 */
package app.tabbar

import ai.meldavex.build.plugin.nativemenu.TabTapAndUsernameScriptHandler
import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.ahbottomnavigation.AHBottomNavigation
import ai.meldavex.mobile.framework.ahbottomnavigation.AHBottomNavigationItem
import ai.meldavex.mobile.framework.ahbottomnavigation.AHNotification
import ai.meldavex.mobile.framework.shared.getFont
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.Log
import android.util.StateSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.bridge.CounterStore
import app.config.ConfigStyle
import app.config.TabBarStyle
import app.core.MainScreenHolder
import app.core.TabBarListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.ContextUtils

class TabBarManager(private val context: AppCompatActivity, private val counterStore: CounterStore) : TabBarApi {
    override fun createViewsController(): TabBarViews {
        return TabBarViews(this)
    }

    /**
     * The view is looked up on first use, so the activity's content view must already contain the
     * tabBar view, or the !! throws. The tap handler is attached once, during that first lookup.
     */
    private val navigation by lazy {
        context.findViewById<AHBottomNavigation>(R.id.tabBar)!!.apply {
            setOnTabSelectedListener(TabTapAndUsernameScriptHandler(7, this@TabBarManager))
        }
    }

    /**
     * Holds a copy of the list last passed to setItems, with positions matching the tab indices on
     * the bar.
     */
    private val items = ArrayList<TabBarItem>()

    @JvmName("navigationView") // the lazy property's own getter is getNavigation
    fun getNavigation(): AHBottomNavigation {
        return navigation
    }

    override fun setNotificationColor(color: Int) {
        navigation.setNotificationBackgroundColor(color)
    }

    override fun setItemVisible(index: Int, visible: Boolean) {
        navigation.setItemVisible(index, visible)
    }

    override fun hide() {
        navigation.visibility = View.GONE
    }

    override fun show() {
        navigation.visibility = View.VISIBLE
    }

    override fun applyStyle(style: ConfigStyle, tabBarStyle: TabBarStyle) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // stops the rest of the styling.
        navigation.setNotificationBackgroundColor(Color.parseColor(style.tabBarBadgeColor))
        navigation.setDefaultBackgroundColor(tabBarStyle.backgroundColor)
        navigation.setIconSize(
            ContextUtils.dpToPx(
                tabBarStyle.iconSize.toFloat(), context
            )
        )

        navigation.apply {
            this.titleActiveColor = tabBarStyle.labelSelectedFontColor
            this.iconActiveColor = tabBarStyle.iconSelectedTintColor
            createItems()
            this.titleInactiveColor = tabBarStyle.labelDefaultFontColor
            this.iconInactiveColor = tabBarStyle.iconDefaultTintColor
            createItems()
        }

        navigation.apply {
            // Converts the sp font size to pixels with the screen's metrics, so 12 sp at a scaled
            // density of 2.0 gives 24 px. Active and inactive labels get the same size.
            titleActiveTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, tabBarStyle.labelFontSize.toFloat(), resources.displayMetrics
            )
            titleInactiveTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, tabBarStyle.labelFontSize.toFloat(), resources.displayMetrics
            )

            createItems()
        }

        val selectedLabel = getFont(context, tabBarStyle.labelSelectedFontName)
        val defaultLabel = getFont(context, tabBarStyle.labelDefaultFontName)
        navigation.setTitleTypeface(
            selectedLabel,
            defaultLabel
        )

        navigation.setAlpha(if (tabBarStyle.translucent) 0.5f else 1f)
        // When showLabelText is false, titles are hidden for every tab, selected or not.
        navigation.setTitleState(
            if (tabBarStyle.showLabelText) AHBottomNavigation.TitleState.ALWAYS_SHOW else AHBottomNavigation.TitleState.ALWAYS_HIDE
        )
    }

    /**
     * Stays null until setListener is called, so readers of mainScreenHolder must handle null.
     */
    private var selectionListener: MainScreenHolder? = null

    /** Read by the taps' handler (TabTapAndUsernameScriptHandler). */
    val mainScreenHolder: MainScreenHolder?
        get() = selectionListener

    override fun setListener(listener: MainScreenHolder) {
        selectionListener = listener
    }

    /**
     * An index outside the items list throws IndexOutOfBoundsException before the bar is touched.
     * The title changes at once, but the icon changes only after the coroutine below finishes.
     */
    override fun updateItem(index: Int, item: TabBarItem) {
        items[index] = item

        val titleItem = navigation.getItem(index)
        titleItem.title = item.text

        // The drawable is built on the IO dispatcher, and the tab is then updated back on
        // MainScope's main-thread dispatcher, where views may be changed.
        MainScope().launch {
            val iconDrawable = withContext(Dispatchers.IO) {
                // StateListDrawable uses the first state set that matches, so the active icon,
                // added first, wins while the tab is selected, and the wildcard entry covers every
                // other state.
                StateListDrawable().apply {
                    if (item.activeIcon != null) {
                        addState(
                            intArrayOf(android.R.attr.state_selected, 0), item.activeIcon.toDrawable()
                        )
                    }
                    addState(StateSet.WILD_CARD, item.icon.toDrawable())
                }
            }

            val navItem = navigation.getItem(index)
            navItem.drawable = iconDrawable
            navItem.drawableRes = 0

            navigation.refresh()
        }
    }

    override fun setItems(items: ArrayList<TabBarItem>) {
        this.items.clear()
        this.items.addAll(items)

        navigation.items.clear()
        navigation.createItems()

        items.forEach { item ->
            val navItem = AHBottomNavigationItem(item.text)
            if (navigation.items.size > 5) {
                Log.w("AHBottomNavigation", "The items list should not have more than 5 items")
            }
            navigation.items.add(navItem)
            navigation.createItems()

            // The index is taken now so that the coroutine, which runs later, updates the tab at
            // this item's position.
            val index = items.indexOf(item)
            MainScope().launch {
                val iconDrawable = withContext(Dispatchers.IO) {
                    StateListDrawable().apply {
                        if (item.activeIcon != null) {
                            addState(
                                intArrayOf(android.R.attr.state_selected, 0), item.activeIcon.toDrawable()
                            )
                        }
                        addState(StateSet.WILD_CARD, item.icon.toDrawable())
                    }
                }

                val navItemView = navigation.getItem(index)
                navItemView.drawable = iconDrawable
                navItemView.drawableRes = 0

                navigation.refresh()
            }
        }

        // A TabBarListener built around this manager is registered with the CounterStore, and the
        // loop below then sets each badge from its counter's current value.
        val badgeListener = TabBarListener(1, this)

        counterStore.addCounterListener(badgeListener)

        items.forEach { item ->
            item.badge?.let { badge ->
                val count = counterStore.getCounter(badge.counterId)
                updateBadge(count, badge.counterId)
            }
        }
    }

    /**
     * Applies count to every tab whose badge uses counterId, so several tabs that share one
     * counter change together, and tabs without a badge are skipped. With showZero false, a count
     * of 0 or less removes the badge. With showZero true, a count of 0 shows "0" and a count of -2
     * shows "-2".
     */
    fun updateBadge(count: Int, counterId: String) {
        items.forEachIndexed { index, item ->
            val badge = item.badge
            if (badge != null && badge.counterId == counterId) {
                if (!badge.showZero && count <= 0) {
                    navigation.removeNotification(index)
                } else {
                    val countText = count.toString()
                    val style = badge.style

                    val badgeFont = getFont(context, style.fontName)

                    val badgeView = AHNotification().apply {
                        this.text = countText
                        this.textColor = style.fontColor
                        this.textSize = style.fontSize
                        this.typeface = badgeFont
                        this.backgroundColor = style.backgroundColor
                    }

                    navigation.setNotification(badgeView, index)
                }
            }
        }
    }
}
