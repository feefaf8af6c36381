/*
 * The concrete main screen activity. It appends one CSS file and one JS file to the base asset
 * lists, forwards new intents to Grow.Device, clears overlays after any permission result, and can
 * route deep links to the login section.
 */
package ai.meldavex.mobile.framework.baseapp

import ai.meldavex.Grow
import ai.meldavex.mobile.framework.MainScreenActivity
import android.content.Intent

@Suppress("unused")
class MainActivity : MainScreenActivity() {

    override fun getCssFileNames(): List<String> {
        // Appended after the base list, so this file comes last.
        return super.getCssFileNames().plus("bryj-styles.css")
    }

    override fun getJsFileNames(): List<String> {
        return super.getJsFileNames().plus("bryj-functions.js")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Grow.Device.onNewIntent(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        clearOverlays()
    }

    override fun shouldOverrideDeepLink(deepLink: String): Boolean {
        // With no sections loaded yet, a deep link carrying a code or an error description
        // is handed to the login section.
        if (sectionControllers.isEmpty() && (deepLink.contains("?code=") || deepLink.contains("?error_description="))) {
            loginSectionController.loadUrl(deepLink)
            return true
        }
        return false
    }
}
