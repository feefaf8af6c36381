/*
 * Exposes one method that page JavaScript can call by name: it logs the given user id and passes
 * it to Grow.Device.setUserId.
 */
package ai.meldavex.mobile.framework.baseapp.plugins.customeruserid

import ai.meldavex.Grow
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import logging.Logger

class CustomUserIdInterface: JsInterfaceInjection {
    override fun getName(): String = "CustomUserIdInterface"

    @Keep
    @JavascriptInterface
    fun setUserId(userId: String) {
        Logger.instance.log("DBG user id to be set = $userId")
        Grow.Device.setUserId(userId)
    }
}
