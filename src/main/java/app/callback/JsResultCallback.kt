package app.callback

import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import ai.meldavex.mobile.framework.ui.browsers.InternalBrowser
import android.webkit.ValueCallback
import app.section.web.WebPageSection

/**
 * kind 0 casts target and runner for a single-shot result; any other kind treats them as a handler
 * and a WebPageSection.
 */
class JsResultCallback(
    private val target: Any,
    private val runner: InjectionRunner,
    private val kind: Int
) : ValueCallback<String> {
    @Suppress("UNCHECKED_CAST")
    override fun onReceiveValue(value: String?) {
        // Only kind 0 passes a null value on; the handler branch throws when value is null.
        when (kind) {
            // Result of a single-shot injection evaluated in an InternalBrowser
            0 -> InternalBrowser.handleSingleShotResult(target as JsInjectionSingleShot, runner as InternalBrowser, value)
            // Otherwise the target is a result handler that also receives the WebPageSection
            else -> (target as (String, WebPageSection) -> Unit).invoke(value!!, runner as WebPageSection)
        }
    }
}
