package navbar.button

import app.bridge.CounterEventListener

// Forwards counter updates to the button view.
class CounterListener(
    private val presenter: ButtonPresenter,
) : CounterEventListener {

    /**
     * Both counter events send the same update, and the view drops updates for any other counterId.
     */
    override fun onCounterChanged(counter: Int, counterId: String) {
        presenter.buttonView.updateCounter(counter, counterId)
    }

    override fun onCounterAdded(counter: Int, counterId: String) {
        presenter.buttonView.updateCounter(counter, counterId)
    }
}
