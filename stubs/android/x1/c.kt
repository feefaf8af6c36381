/*
 * Part of the AHBottomNavigation stand-in: app/tabbar names its item class by this short name.
 */
package x1

typealias c = ai.meldavex.mobile.framework.ahbottomnavigation.AHBottomNavigationItem
