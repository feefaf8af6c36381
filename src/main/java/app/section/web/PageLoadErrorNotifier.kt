/*
 * Wraps a page loading error as a callback that passes it unchanged to a listener's
 * onPageLoadError.
 */
package app.section.web

import ai.meldavex.mobile.framework.exported.data.PageLoadingError
import ai.meldavex.mobile.framework.section.listeners.WebSectionListener

class PageLoadErrorNotifier(val error: PageLoadingError) : kotlin.jvm.functions.Function1<WebSectionListener, Unit> {
    override fun invoke(listener: WebSectionListener) { listener.onPageLoadError(error) }
}
