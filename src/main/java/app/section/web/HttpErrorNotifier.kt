/*
 * Wraps an HTTP error response as a callback that hands that same response to a listener's
 * onHttpError.
 */
package app.section.web

import ai.meldavex.mobile.framework.section.listeners.WebSectionListener
import android.webkit.WebResourceResponse

class HttpErrorNotifier(val response: WebResourceResponse) : kotlin.jvm.functions.Function1<WebSectionListener, Unit> {
    override fun invoke(listener: WebSectionListener) { listener.onHttpError(response) }
}
