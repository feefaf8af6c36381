package app.bridge

import ai.meldavex.mobile.framework.MainScreenPresenter
import app.core.TabRequestListener
import app.core.notifyEach
import app.bridge.TabSelection.SelectionListener

internal class MainScreenTabState : TabSelection {
    private val listeners = ArrayList<SelectionListener>()
    private lateinit var requestListener: TabRequestListener

    /**
     * -1 means no tab is selected; reset returns to it.
     */
    var selectedIndex = -1
        private set

    override fun getSelectedTab() = selectedIndex

    override fun notifySelectionStarted(index: Int) {
        listeners.notifyEach { listener -> listener.onSelectionStarted(index) }
    }

    override fun select(index: Int) {
        this.selectedIndex = index
        listeners.notifyEach { listener -> listener.onSelectionFinished(index) }
    }

    override fun requestSection(index: Int) {
        // setRequestListener must run first, and the presenter must be a MainScreenPresenter or the
        // cast throws.
        val presenter = requestListener.getPresenter() as MainScreenPresenter
        presenter.selectSection(index)
    }

    override fun reset() {
        // reset state
        selectedIndex = -1
        // Listeners must register again through addSelectionListener after a reset.
        listeners.clear()
    }

    override fun setRequestListener(listener: TabRequestListener) {
        this.requestListener = listener
    }

    override fun addSelectionListener(listener: SelectionListener) {
        listeners += listener
    }
}
