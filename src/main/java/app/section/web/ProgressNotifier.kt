package app.section.web

import ai.meldavex.mobile.framework.section.listeners.WebSectionListener
import app.bridge.CounterEventListener

// Shared callback: kind 0 reports progress to a section listener, any other kind to a counter listener
class ProgressNotifier(val url: String, val progress: Int, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(target: Any?) {
        when (kind) {
            // The argument order differs: url first here, progress first for counters. A target of the
            // wrong type throws ClassCastException.
            0 -> (target as WebSectionListener).onProgressChanged(url, progress)
            else -> (target as CounterEventListener).onProgressChanged(progress, url)
        }
    }
}
