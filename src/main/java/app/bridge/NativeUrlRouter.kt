/*
 * Resolves a native URL to a view by asking the registered view factories in the order they were
 * added. The first non-null view wins, and when no factory answers, getView throws
 * UnsupportedOperationException.
 */
package app.bridge

import ai.meldavex.attribute.LogMessages
import android.view.View

internal class NativeUrlRouter : ViewHost {
    private val sources = ArrayList<ViewHost.ViewFactory>()

    override fun addListener(source: ViewHost.ViewFactory) {
        sources.add(source)
    }

    override fun removeListener(source: ViewHost.ViewFactory) {
        sources.remove(source)
    }

    override fun getView(sectionId: Int, url: String): View {
        return sources.firstNotNullOfOrNull { factory -> factory.getView(sectionId, url) }
            ?: throw UnsupportedOperationException(LogMessages.concat("Native URL ", url, " was not found"))
    }
}
