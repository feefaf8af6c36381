package navbar.button

import app.bridge.TabEventListener

// Forwards counter updates to the button view.
class CounterListener(
    private val presenter: ButtonPresenter,
) : TabEventListener {

    /**
     * Both tab events send the same update, and the view drops updates for any other counterId.
     */
    override fun onTabOpened(counter: Int, counterId: String) {
        presenter.buttonView.updateCounter(counter, counterId)
    }

    override fun onTabClosed(counter: Int, counterId: String) {
        presenter.buttonView.updateCounter(counter, counterId)
    }
}
