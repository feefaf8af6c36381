/*
 * Gives overridable hooks for JavaScript alert, confirm and prompt dialogs raised in a WebView.
 * Each default returns false and leaves the JsResult untouched.
 */
package ai.meldavex.mobile.framework.exported.delegates

import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebView

open class SectionJsDialogsDelegate {
    /**
     * Subclasses receive the JsResult or JsPromptResult so they can complete the dialog themselves
     * through its confirm or cancel methods.
     */
    open fun shouldOverrideJsAlert(
        view: WebView?, url: String?, message: String?,
        result: JsResult
    ): Boolean {
        return false
    }

    open fun shouldOverrideJsConfirm(
        view: WebView?, url: String?, message: String?,
        result: JsResult
    ): Boolean {
        return false
    }

    open fun shouldOverrideJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult
    ): Boolean {
        return false
    }
}
