/*
 * Stand-in for AHBottomNavigation (com.aurelhubert:ahbottomnavigation, served by no registry),
 * written from what app/tabbar calls: a horizontal bar of items with a title and an icon, the
 * current item, a select listener, notification badges, colours, sizes and fonts. The short member
 * names (a, b, d, y, z, A, C, F, G, c_3, e_2, f_2) are the ones the tab bar calls.
 */
package ai.meldavex.mobile.framework.ahbottomnavigation

import ai.meldavex.mobile.framework.R
import android.content.Context
import android.content.res.Resources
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
    fun interface e_2 {
        fun a(position: Int, wasSelected: Boolean): Boolean
    }

    /** When the item titles show. */
    enum class f_2 {
        ALWAYS_SHOW,
        ALWAYS_HIDE,
    }

    /** The items, in bar order; call a() after changing it. */
    @JvmField
    val d = ArrayList<AHBottomNavigationItem>()

    /** Title colour of the current item. */
    @JvmField
    var A = Color.BLACK

    /** Icon colour of the current item. */
    @JvmField
    var y = Color.BLACK

    /** Title colour of the other items. */
    @JvmField
    var C = Color.GRAY

    /** Icon colour of the other items. */
    @JvmField
    var z = Color.GRAY

    /** Title size of the current item, in px. */
    @JvmField
    var F = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)

    /** Title size of the other items, in px. */
    @JvmField
    var G = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)

    val c_3: Resources
        get() = resources

    private var current = 0

    private var listener: e_2? = null
    private var notificationBackgroundColor = Color.RED
    private var iconSize = 0
    private var titleState = f_2.ALWAYS_SHOW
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

    fun setOnTabSelectedListener(listener: e_2?) {
        this.listener = listener
    }

    fun setNotificationBackgroundColor(color: Int) {
        notificationBackgroundColor = color
        b()
    }

    fun setDefaultBackgroundColor(color: Int) {
        backgroundView.setBackgroundColor(color)
    }

    /** The icons' width and height in px. */
    fun setIconSize(size: Int) {
        iconSize = size
        b()
    }

    fun setIconSize(size: Float) = setIconSize(size.toInt())

    fun setTitleState(state: f_2) {
        titleState = state
        b()
    }

    /** Selects the item at index, as a tap would, without telling the listener. */
    fun setCurrentItem(index: Int) {
        current = index
        b()
    }

    /** The title fonts of the current item and of the others; null keeps the default font. */
    fun a(selected: Typeface?, default: Typeface?) {
        selectedTypeface = selected
        defaultTypeface = default
        b()
    }

    /** Shows or hides the item at index. */
    fun a(index: Int, visible: Boolean) {
        if (visible) hiddenItems.remove(index) else hiddenItems.add(index)
        b()
    }

    fun a(index: Int): AHBottomNavigationItem = d[index]

    /** Shows the notification badge on the item at index. */
    fun a(notification: AHNotification, index: Int) {
        notifications[index] = notification
        b()
    }

    /** Removes the notification badge of the item at index. */
    fun b(index: Int) {
        notifications.remove(index)
        b()
    }

    /** Builds one view per item of d, then shows their state. */
    fun a() {
        itemsLayout.removeAllViews()
        val inflater = LayoutInflater.from(context)
        d.indices.forEach { index ->
            val view = inflater.inflate(R.layout.ahbottomnavigation_item, itemsLayout, false)
            view.setOnClickListener { onItemTapped(index) }
            itemsLayout.addView(view)
        }
        b()
    }

    /** Shows each item's title, icon, colours, badge and visibility as they are now. */
    fun b() {
        for (index in 0 until minOf(d.size, itemsLayout.childCount)) {
            val item = d[index]
            val view = itemsLayout.getChildAt(index)
            val selected = index == current
            view.visibility = if (index in hiddenItems) View.GONE else View.VISIBLE
            view.isSelected = selected

            val title = view.requireViewById<TextView>(R.id.bottom_navigation_item_title)
            title.text = item.a
            title.setTextColor(if (selected) A else C)
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (selected) F else G)
            title.typeface = if (selected) selectedTypeface else defaultTypeface
            title.visibility = if (titleState == f_2.ALWAYS_HIDE || item.a.isNullOrEmpty()) View.GONE else View.VISIBLE

            val icon = view.requireViewById<ImageView>(R.id.bottom_navigation_item_icon)
            val drawable = item.b ?: if (item.c_3 != 0) context.getDrawable(item.c_3) else null
            icon.setImageDrawable(drawable)
            icon.setColorFilter(if (selected) y else z, PorterDuff.Mode.SRC_IN)
            if (iconSize > 0) {
                icon.layoutParams = icon.layoutParams.apply {
                    width = iconSize
                    height = iconSize
                }
            }

            val badge = view.requireViewById<TextView>(R.id.bottom_navigation_notification)
            val notification = notifications[index]
            if (notification == null || notification.a.isNullOrEmpty()) {
                badge.visibility = View.GONE
            } else {
                badge.text = notification.a
                if (notification.b != 0) badge.setTextColor(notification.b)
                if (notification.c > 0f) badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, notification.c)
                notification.e?.let { badge.typeface = it }
                badge.background = GradientDrawable().apply {
                    cornerRadius = resources.displayMetrics.density * 8
                    setColor(if (notification.d != 0) notification.d else notificationBackgroundColor)
                }
                badge.visibility = View.VISIBLE
            }
        }
    }

    private fun onItemTapped(index: Int) {
        val wasSelected = index == current
        if (listener?.a(index, wasSelected) != false) {
            current = index
            b()
        }
    }
}

/** One item of the bar: its title (a), icon (b) or icon resource id (c_3, used when b is null). */
class AHBottomNavigationItem(
    @JvmField var a: String?,
) {
    @JvmField
    var b: android.graphics.drawable.Drawable? = null

    @JvmField
    var c_3: Int = 0
}

/**
 * A notification badge: its text (a), text colour (b, 0 for the badge layout's), text size in sp
 * (c, 0 for the layout's), background colour (d, 0 for the bar's notification colour) and font (e).
 */
class AHNotification {
    @JvmField
    var a: String? = null

    @JvmField
    var b: Int = 0

    @JvmField
    var c: Float = 0f

    @JvmField
    var d: Int = 0

    @JvmField
    var e: Typeface? = null
}
