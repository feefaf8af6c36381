/*
 * Exposes privacy actions to page JavaScript, registered by WebView as "Privacy"; each method
 * forwards one call to EventManager or DeviceInfoManager.
 */
package ai.meldavex.inapp

import ai.meldavex.device.DeviceInfoManager
import ai.meldavex.event.EventManager
import android.webkit.JavascriptInterface

class PrivacyJavascriptInterface internal constructor(private val eventManager: EventManager, private val deviceInfoManager: DeviceInfoManager) {

    @JavascriptInterface
    fun requestToCollectData() {
        eventManager.sendPrivacyCollect()
    }

    @JavascriptInterface
    fun requestToEraseData() {
        eventManager.sendPrivacyErase()
    }

    @JavascriptInterface
    fun requestToRemoveAccount() {
        eventManager.sendPrivacyRemove()
    }

    /**
     * The page's boolean is passed through unchanged.
     */
    @JavascriptInterface
    fun setTrackingAllowed(allowed: Boolean) {
        deviceInfoManager.setTrackingAllowed(allowed)
    }
}
