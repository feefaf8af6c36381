/*
 * Builds a new list of ten plugin instances on each call, in a fixed order. NativeMenu and
 * TrackingGrow receive the application, and DefaultConfigPlugin receives a JSON file name.
 * MainApplication.getAddedPlugins consumes this list, drops the entry whose id is
 * native_screen_optin_notifications, and appends the rest after its own plugins.
 */
package ai.meldavex.mobile.framework.baseapp

import ai.meldavex.build.plugin.loader.Loader
import ai.meldavex.build.plugin.nativemenu.NativeMenu
import ai.meldavex.build.plugin.nativescreennonetwork.NativeScreenNoNetwork
import ai.meldavex.build.plugin.nativescreenoptinnotifications.NativeScreenOptinNotifications
import ai.meldavex.build.plugin.splashscreen.Splashscreen
import ai.meldavex.build.plugin.support.barcode.GrowthOpsBarcodeScanner
import ai.meldavex.build.plugin.tracking.grow.TrackingGrow
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import ai.meldavex.mobile.framework.plugins.AppUserAgentPlugin
import ai.meldavex.mobile.framework.plugins.DefaultConfigPlugin
import ai.meldavex.mobile.framework.plugins.InternalCookieSynchronizerPlugin

fun getUpdatablePlugins(application: MainApplication): List<Plugin> =
    arrayOf(
        Splashscreen(),
        Loader(),
        NativeMenu(application),
        NativeScreenNoNetwork(),
        TrackingGrow(application),
        GrowthOpsBarcodeScanner(),
        NativeScreenOptinNotifications(),
        AppUserAgentPlugin(),
        InternalCookieSynchronizerPlugin(),
        DefaultConfigPlugin("config_derived.json")
    ).asList()
