package ai.meldavex.mobile.framework.exported.controllers

import android.widget.ImageView
import android.widget.TextView

/**
 * The icon, title and badge views of one tab bar item.
 */
interface TabBarItemViewsController {
    val icon: ImageView
    val title: TextView
    val badge: TextView
}
