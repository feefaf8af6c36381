/*
 * Wraps a url as a callback that calls onFinished(url) on the listener passed in.
 */
package app.section.web

import ai.meldavex.mobile.framework.section.listeners.WebSectionListener

class FinishedNotifier(val url: String) : kotlin.jvm.functions.Function1<WebSectionListener, Unit> {
    override fun invoke(listener: WebSectionListener) { listener.onFinished(url) }
}
