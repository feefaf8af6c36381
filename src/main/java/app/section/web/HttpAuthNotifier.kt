package app.section.web

import ai.meldavex.mobile.framework.section.listeners.WebSectionListener
import android.webkit.HttpAuthHandler

/**
 * Listener callback that passes the auth handler, host and realm unchanged to each listener.
 */
class HttpAuthNotifier(val handler: HttpAuthHandler, val host: String, val realm: String) :
    kotlin.jvm.functions.Function1<WebSectionListener, Unit> {
    override fun invoke(listener: WebSectionListener) {
        listener.onAuthRequest(handler, host, realm)
    }
}
