/*
 * Binds ListMenuEntry items to RecyclerView rows inflated from native_menu_list_item. Each view
 * holder applies the shared style once, when it is created: pressed-state tints for the
 * background, text, icon and chevron, plus fonts and sizes. bind then fills in the row's icon and
 * text, routes clicks to onClick with the position and script, and finally lets the delegate
 * adjust the row.
 */
package ai.meldavex.build.plugin.nativemenu

import ai.meldavex.mobile.framework.shared.getDrawable

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

class ListMenuAdapter(
    private val entries: List<ListMenuEntry>,
    private val style: ListMenuItemsStyle,
    private val delegate: NativeMenuDelegate,
    private val menuId: String,
    private val onClick: (Int, String) -> Unit,
) : RecyclerView.Adapter<ListMenuAdapter.ListViewHolder>() {

    override fun getItemCount(): Int {
        return entries.count()
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        holder.bind(position, entries[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val layout = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.native_menu_list_item, parent, false)
        return ListViewHolder(layout)
    }

    /**
     * Declared inner so it can read the adapter's style, delegate, menuId and onClick.
     */
    inner class ListViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Assigned in bind; the click listener reads it at click time, so a reused holder reports
         * its latest entry.
         */
        lateinit var item: ListMenuEntry

        private val icon = view.findViewById<ImageView>(R.id.native_menu_item_icon)!!
        private val text = view.findViewById<DynamicFontTextView>(R.id.native_menu_item_text)!!
        private val chevron = view.findViewById<ImageView>(R.id.native_menu_item_chevron)!!

        init {
            // With no chevron drawable the chevron is GONE, so it takes no space.
            style.chevronDrawable?.let {
                chevron.setImageDrawable(it)
                chevron.visibility = View.VISIBLE
            } ?: run {
                chevron.visibility = View.GONE
            }

            // ColorStateList uses the first state set that matches; the empty set matches any
            // state, so it must come after pressed. Each colors array is index-aligned: the
            // selected color applies while pressed, the default otherwise.
            val states = arrayOf(
                intArrayOf(
                    android.R.attr.state_pressed,
                ),
                intArrayOf(),
            )
            val bgColors = intArrayOf(style.itemBackgroundSelected, style.itemBackgroundDefault)
            view.backgroundTintList = ColorStateList(states, bgColors)
            // SRC_IN keeps the background drawable's shape and replaces its color with the tint.
            view.backgroundTintMode = PorterDuff.Mode.SRC_IN

            val fontColors = intArrayOf(style.itemFontColorSelected, style.itemFontColorDefault)
            text.setTextColor(ColorStateList(states, fontColors))

            val iconColors = intArrayOf(style.itemIconColorSelected, style.itemIconColorDefault)
            icon.imageTintList = ColorStateList(states, iconColors)
            chevron.imageTintList = ColorStateList(states, iconColors)

            text.defaultFont = style.itemFontDefault
            text.selectedFont = style.itemFontSelected
            text.setTextSize(style.itemFontSize)

            // Only the icon's width is overridden; its height stays as set in the layout.
            icon.layoutParams = icon.layoutParams.apply { width = style.itemIconSize }
        }

        fun bind(position: Int, newItem: ListMenuEntry) {
            view.setOnClickListener {
                // position is fixed when bind runs, while item.script is read at click time.
                onClick(position, item.script)
            }

            item = newItem
            // Without an iconName the icon is GONE, so the text shifts into its space.
            item.iconName?.let {
                icon.setImageDrawable(getDrawable(view.context, it))
                icon.visibility = View.VISIBLE
            } ?: run {
                icon.visibility = View.GONE
            }
            text.text = item.text
            // Runs after the icon and text are set, so any changes the delegate makes take
            // precedence.
            delegate.updateMenuItem(menuId, view, position)
        }
    }
}
