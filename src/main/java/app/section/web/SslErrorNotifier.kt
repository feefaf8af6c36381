/*
 * Wraps an SSL error and its handler as a callback that gives both to a listener's onPageSslError,
 * which may proceed or cancel through the handler.
 */
package app.section.web

import ai.meldavex.mobile.framework.section.listeners.WebSectionListener
import android.net.http.SslError
import android.webkit.SslErrorHandler

class SslErrorNotifier(val sslError: SslError, val sslHandler: SslErrorHandler) : kotlin.jvm.functions.Function1<WebSectionListener, Unit> {
    override fun invoke(listener: WebSectionListener) { listener.onPageSslError(sslError, sslHandler) }
}
