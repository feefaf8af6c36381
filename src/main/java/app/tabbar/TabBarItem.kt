/*
 * Holds one tab's icons, optional label and optional badge settings.
 */
package app.tabbar

import app.config.Badge
import image.IconSource

data class TabBarItem(val icon: IconSource, val activeIcon: IconSource?, val text: String?, val badge: Badge?)
