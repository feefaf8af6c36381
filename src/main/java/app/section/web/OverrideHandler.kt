/*
 * Holds two unrelated callbacks behind one Function1, and the kind given at construction picks
 * which one runs. That kind also fixes what captured must be: a String url for kind 0, an
 * InternalBrowser for any other kind.
 */
package app.section.web

import ai.meldavex.mobile.framework.section.listeners.WebSectionListener
import ai.meldavex.mobile.framework.ui.browsers.InternalBrowser
import android.webkit.WebResourceRequest
import app.core.isExternal
import logging.Logger
import app.util.ExternalLinkOpener

// Shared callback: kind 0 reports a loaded url to a section listener,
// any other kind decides whether a browser request is handled outside the web view
class OverrideHandler(private val kind: Int, private val captured: Any?) : kotlin.jvm.functions.Function1<Any?, Any> {
    override fun invoke(
        target: Any?,
    ): Any {
        when (kind) {
            0 -> {
                (target as WebSectionListener).onLoadedEnoughToShow(captured as String)
                // Unit is returned explicitly because invoke must return Any.
                return Unit
            }
            else -> {
                val request = target as WebResourceRequest
                val browser = captured as InternalBrowser
                Logger.log("shouldOverride ${request.url}")
                // The browser's own url delegate decides first. A null delegate counts as not
                // overriding.
                var result = browser.urlDelegate?.shouldOverrideUrl(request.url.toString()) == true
                if (!result) {
                    // Only an unclaimed url gets here. External urls open outside the app and
                    // intent urls go through openIntent, and both return true so the web view
                    // skips them. Any other url returns false.
                    if (request.url.toString().isExternal) {
                        Logger.log("shouldOverride openInExternalApp ${request.url}")
                        ExternalLinkOpener.openExternal(browser.context, request.url.toString())
                        result = true
                    } else if (request.url.toString().startsWith("intent")) {
                        ExternalLinkOpener.openIntent(browser.context, browser.webView, request.url.toString())
                        result = true
                    }
                }
                return result
            }
        }
    }

}
