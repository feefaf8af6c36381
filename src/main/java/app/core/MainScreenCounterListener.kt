/*
 * Reacts to a counter change by refreshing the web controller of every section except the one at
 * the presenter's current index; added counters are ignored.
 */
package app.core

import ai.meldavex.mobile.framework.MainScreenPresenter
import app.bridge.CounterEventListener

class MainScreenCounterListener(private val presenter: MainScreenPresenter) : CounterEventListener {
    override fun onCounterChanged(value: Int, counterId: String) {
        presenter.getSections().forEachIndexed { i, section ->
            if (i != presenter.getCurrentIndex())
                section.webSectionController().refresh()
        }
    }

    override fun onCounterAdded(value: Int, counterId: String) {}
}
