/*
 * Exposes a JavaScript bridge whose reportDOMContentLoaded call passes the page url to the host
 * WebSection's listeners.
 */
package app.section.web

import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import android.webkit.JavascriptInterface
import app.core.notifyEach

class BryjBuildSectionInterface(val host: WebSection) : JsInterfaceInjection {
    /**
     * The name must match window.bryj_build_section, which the script injected by WebSection
     * calls.
     */
    override fun getName() = "bryj_build_section"

    @JavascriptInterface
    fun reportDOMContentLoaded(url: String) {
        host.listeners.notifyEach { it.onDomContentLoaded(url) }
    }

}
