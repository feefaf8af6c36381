/*
 * Exposes device state to JavaScript in the in-app message web view. Each @JavascriptInterface
 * method forwards directly to DeviceInfoManager to read or write the analytics flag, read whether
 * notifications are allowed, or open notification settings.
 */
package ai.meldavex.inapp

import ai.meldavex.device.DeviceInfoManager
import ai.meldavex.device.analyticsEnabled
import ai.meldavex.device.notificationsAllowed
import ai.meldavex.util.Logger
import android.webkit.JavascriptInterface

internal class DeviceJavascriptInterface(
        private val deviceInfoManager: DeviceInfoManager,
        private val logger: Logger? = null) {
      /* * * * * * * * * * *
       * GET properties
       * * * * * * * * * * */

      @JavascriptInterface
      fun getAnalyticsEnabled() = deviceInfoManager.analyticsEnabled

      @JavascriptInterface
      fun getNotificationsAllowed() = deviceInfoManager.notificationsAllowed

      /* * * * * * * * * * *
       * SET properties
       * * * * * * * * * * */

      @JavascriptInterface
      fun setAnalyticsEnabled(enabled: Boolean) {
        deviceInfoManager.analyticsEnabled = enabled
      }

      /* * * * * * * * * * *
       * Methods
       * * * * * * * * * * */

      @JavascriptInterface
      fun openNotificationSettingsIfNeeded() {
        deviceInfoManager.openNotificationSettingsIfNeeded()
      }

      /**
       * This is exposed so page scripts can call it, but it does not request notification
       * permission.
       */
      @JavascriptInterface
      fun requestNotificationAuthorization() {
        // Intentionally does nothing
      }
    }
