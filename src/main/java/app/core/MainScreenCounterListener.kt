package app.core

import ai.meldavex.mobile.framework.MainScreenPresenter
import app.bridge.TabEventListener

class MainScreenCounterListener(private val presenter: MainScreenPresenter) : TabEventListener {
    override fun onTabOpened(position: Int, counterId: String) {
        // Refreshes every section except the current one, so the visible section is not reloaded.
        presenter.getSections().forEachIndexed { i, pluginBridge ->
            if (i != presenter.getCurrentIndex())
                pluginBridge.webSectionController().refresh()
        }
    }

    override fun onTabClosed(position: Int, counterId: String) {}
}
