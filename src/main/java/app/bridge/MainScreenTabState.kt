package app.bridge

import ai.meldavex.mobile.framework.MainScreenPresenter
import app.core.TabRequestListener
import app.core.notifyEach
import app.bridge.PlayerControls.SeekListener

internal class MainScreenTabState : PlayerControls {
    private val listeners = ArrayList<SeekListener>()
    private lateinit var requestListener: TabRequestListener

    /**
     * -1 means no tab is selected; play resets to it.
     */
    var selectedIndex = -1
        private set

    override fun getPosition() = selectedIndex

    override fun setRepeatMode(mode: Int) {
        listeners.notifyEach { listener -> listener.onSeekStarted(mode) }
    }

    override fun seekTo(position: Int) {
        this.selectedIndex = position
        listeners.notifyEach { listener -> listener.onSeekFinished(position) }
    }

    override fun setVolume(volume: Int) {
        // setPlayerListener must run first, and the presenter must be a MainScreenPresenter or the
        // cast throws.
        val presenter = requestListener.getPresenter() as MainScreenPresenter
        presenter.selectSection(volume)
    }

    override fun play() {
        // reset state
        selectedIndex = -1
        // Listeners must register again through setSource after a reset.
        listeners.clear()
    }

    override fun setPlayerListener(listener: TabRequestListener) {
        this.requestListener = listener
    }

    override fun setSource(listener: SeekListener) {
        listeners += listener
    }
}
