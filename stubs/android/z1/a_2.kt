/*
 * Part of the AHBottomNavigation stand-in: app/tabbar names its notification class by this short
 * name.
 */
package z1

typealias a_2 = ai.meldavex.mobile.framework.ahbottomnavigation.AHNotification
