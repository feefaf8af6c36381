/*
 * Stand-in for AHBottomNavigation (com.aurelhubert:ahbottomnavigation, served by no registry),
 * written from what app/tabbar calls: a horizontal bar of items with a title and an icon, the
 * current item, a select listener, notification badges, colours, sizes and fonts.
 */
package ai.meldavex.mobile.framework.ahbottomnavigation

import ai.meldavex.mobile.framework.R
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class AHBottomNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /** Told of a tap on the item at position; wasSelected if it was the current item. Returns whether to select it. */
    fun interface OnTabSelectedListener {
        fun onTabSelected(position: Int, wasSelected: Boolean): Boolean
    }

    /** When the item titles show. */
    enum class TitleState {
        ALWAYS_SHOW,
        ALWAYS_HIDE,
    }

    /** The items, in bar order; call createItems() after changing it. */
    @JvmField
    val items = ArrayList<AHBottomNavigationItem>()

    /** Title colour of the current item. */
    @JvmField
    var titleActiveColor = Color.BLACK

    /** Icon colour of the current item. */
    @JvmField
    var iconActiveColor = Color.BLACK

    /** Title colour of the other items. */
    @JvmField
    var titleInactiveColor = Color.GRAY

    /** Icon colour of the other items. */
    @JvmField
    var iconInactiveColor = Color.GRAY

    /** Title size of the current item, in px. */
    @JvmField
    var titleActiveTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)

    /** Title size of the other items, in px. */
    @JvmField
    var titleInactiveTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)

    private var current = 0

    private var listener: OnTabSelectedListener? = null
    private var notificationBackgroundColor = Color.RED
    private var iconSize = 0
    private var titleState = TitleState.ALWAYS_SHOW
    private var selectedTypeface: Typeface? = null
    private var defaultTypeface: Typeface? = null
    private val hiddenItems = HashSet<Int>()
    private val notifications = HashMap<Int, AHNotification>()
    private val backgroundView = View(context)
    private val itemsLayout = LinearLayout(context)

    init {
        backgroundView.setBackgroundColor(Color.WHITE)
        addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        itemsLayout.orientation = LinearLayout.HORIZONTAL
        addView(itemsLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener?) {
        this.listener = listener
    }

    fun setNotificationBackgroundColor(color: Int) {
        notificationBackgroundColor = color
        refresh()
    }

    fun setDefaultBackgroundColor(color: Int) {
        backgroundView.setBackgroundColor(color)
    }

    /** The icons' width and height in px. */
    fun setIconSize(size: Int) {
        iconSize = size
        refresh()
    }

    fun setIconSize(size: Float) = setIconSize(size.toInt())

    fun setTitleState(state: TitleState) {
        titleState = state
        refresh()
    }

    /** Selects the item at index, as a tap would, without telling the listener. */
    fun setCurrentItem(index: Int) {
        current = index
        refresh()
    }

    /** The title fonts of the current item and of the others; null keeps the default font. */
    fun setTitleTypeface(selected: Typeface?, default: Typeface?) {
        selectedTypeface = selected
        defaultTypeface = default
        refresh()
    }

    /** Shows or hides the item at index. */
    fun setItemVisible(index: Int, visible: Boolean) {
        if (visible) hiddenItems.remove(index) else hiddenItems.add(index)
        refresh()
    }

    fun getItem(index: Int): AHBottomNavigationItem = items[index]

    /** Shows the notification badge on the item at index. */
    fun setNotification(notification: AHNotification, index: Int) {
        notifications[index] = notification
        refresh()
    }

    /** Removes the notification badge of the item at index. */
    fun removeNotification(index: Int) {
        notifications.remove(index)
        refresh()
    }

    /** Builds one view per item, then shows their state. */
    fun createItems() {
        itemsLayout.removeAllViews()
        val inflater = LayoutInflater.from(context)
        items.indices.forEach { index ->
            val view = inflater.inflate(R.layout.ahbottomnavigation_item, itemsLayout, false)
            view.setOnClickListener { onItemTapped(index) }
            itemsLayout.addView(view)
        }
        refresh()
    }

    /** Shows each item's title, icon, colours, badge and visibility as they are now. */
    fun refresh() {
        for (index in 0 until minOf(items.size, itemsLayout.childCount)) {
            val item = items[index]
            val view = itemsLayout.getChildAt(index)
            val selected = index == current
            view.visibility = if (index in hiddenItems) View.GONE else View.VISIBLE
            view.isSelected = selected

            val title = view.requireViewById<TextView>(R.id.bottom_navigation_item_title)
            title.text = item.title
            title.setTextColor(if (selected) titleActiveColor else titleInactiveColor)
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (selected) titleActiveTextSize else titleInactiveTextSize)
            title.typeface = if (selected) selectedTypeface else defaultTypeface
            title.visibility = if (titleState == TitleState.ALWAYS_HIDE || item.title.isNullOrEmpty()) View.GONE else View.VISIBLE

            val icon = view.requireViewById<ImageView>(R.id.bottom_navigation_item_icon)
            val drawable = item.drawable ?: if (item.drawableRes != 0) context.getDrawable(item.drawableRes) else null
            icon.setImageDrawable(drawable)
            icon.setColorFilter(if (selected) iconActiveColor else iconInactiveColor, PorterDuff.Mode.SRC_IN)
            if (iconSize > 0) {
                icon.layoutParams = icon.layoutParams.apply {
                    width = iconSize
                    height = iconSize
                }
            }

            val badge = view.requireViewById<TextView>(R.id.bottom_navigation_notification)
            val notification = notifications[index]
            if (notification == null || notification.text.isNullOrEmpty()) {
                badge.visibility = View.GONE
            } else {
                badge.text = notification.text
                if (notification.textColor != 0) badge.setTextColor(notification.textColor)
                if (notification.textSize > 0f) badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, notification.textSize)
                notification.typeface?.let { badge.typeface = it }
                badge.background = GradientDrawable().apply {
                    cornerRadius = resources.displayMetrics.density * 8
                    setColor(if (notification.backgroundColor != 0) notification.backgroundColor else notificationBackgroundColor)
                }
                badge.visibility = View.VISIBLE
            }
        }
    }

    private fun onItemTapped(index: Int) {
        val wasSelected = index == current
        if (listener?.onTabSelected(index, wasSelected) != false) {
            current = index
            refresh()
        }
    }
}

/** One item of the bar: its title, icon (drawable) or icon resource id (drawableRes, used when drawable is null). */
class AHBottomNavigationItem(
    @JvmField var title: String?,
) {
    @JvmField
    var drawable: android.graphics.drawable.Drawable? = null

    @JvmField
    var drawableRes: Int = 0
}

/**
 * A notification badge: its text, text colour (0 for the badge layout's), text size in sp (0 for
 * the layout's), background colour (0 for the bar's notification colour) and font (typeface).
 */
class AHNotification {
    @JvmField
    var text: String? = null

    @JvmField
    var textColor: Int = 0

    @JvmField
    var textSize: Float = 0f

    @JvmField
    var backgroundColor: Int = 0

    @JvmField
    var typeface: Typeface? = null
}
