/*
 * Drives one multistate button: it picks which state to show and hides the view when none applies.
 * With an empty script the first state is picked; otherwise the script is dispatched, and its
 * normalized result is matched against state ids. Visibility of the picked state then follows the
 * action flow, collected on a main-thread scope. Counter changes reach the view through a
 * registered listener, and clicks go to the current dispatcher. A dispatcher must be set before
 * loadScript for the script to run, and destroy drops the dispatcher, cancels the scope and
 * unregisters the listener.
 */
package navbar.button

import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import app.action.ActionDispatcher
import app.action.ActionRequest
import app.bridge.ActionState
import app.bridge.CounterStore
import app.core.BridgeHelpers.normalizeResult
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

// Controls this specific button.
class ButtonPresenter(
    private val script: String,
    private val states: ArrayList<ButtonState>,
    private val actionUpdates: Flow<List<ActionState>>,
    val buttonView: ButtonViewPort,
) : ButtonController, KoinComponent {

    /**
     * Null means nothing is selected and the view is hidden. ButtonState has no equals override,
     * so comparisons against it are by instance.
     */
    private var selectedState: ButtonState? = null
    private var dispatcher: ActionDispatcher? = null
    /**
     * Main-thread scope shared by the flow collector and the visibility refresh in selectState;
     * cancelled in destroy.
     */
    private val scope by lazy { MainScope() }
    private val counters = get<CounterStore>()
    private val counterListener = CounterListener(this)

    init {
        // Set default state
        buttonView.setState(states[0])
        // setState only records the state, so the button stays hidden until selectState shows it.
        // An empty states list makes the constructor throw here.
        buttonView.hide()

        counters.addCounterListener(counterListener)

        // Before any state is selected, each emission is ignored by applyActions.
        scope.launch {
            actionUpdates
                .collect { applyActions(actions = it) }
        }

        // Start listener
        buttonView.setListener {
            // Delegate to registered dispatcher
            dispatcher?.dispatch(it)
        }
    }

    /**
     * Until a dispatcher is set, clicks are dropped and a non-empty script is never dispatched.
     */
    override fun setDispatcher(dispatcher: ActionDispatcher) {
        this.dispatcher = dispatcher
    }

    override val view
        get() = buttonView.view

    /**
     * The scope cannot be restarted, so the presenter is unusable after this call.
     */
    override fun destroy() {
        dispatcher = null
        scope.cancel()
        counters.removeCounterListener(counterListener)
    }

    /**
     * The empty-script branch only selects when nothing is selected yet, so repeated calls keep
     * the current state.
     */
    override fun loadScript() {
        if (script.isEmpty()) {
            if (selectedState == null) {
                selectState(states.firstOrNull())
            }
        } else {
            dispatcher?.dispatch(
                ActionRequest(
                    script = script,
                    callback = { result: String, _: InjectionRunner ->
                        val id = normalizeResult(result)
                        if (id != "null") {
                            // If no id matches, find yields null and selectState hides the view.
                            selectState(states.find { it.id == id })
                        } else {
                            // Hide view
                            buttonView.hide()
                            selectedState = null
                        }
                    }
                )
            )
        }
    }

    /**
     * Example: selected sourceId "a" with actions [{actionId "a", isVisible false}] hides the
     * view. With no matching entry, visibility is left unchanged.
     */
    private fun applyActions(actions: List<ActionState>) {
        selectedState?.let { state ->
            actions
                .find { it.actionId == state.sourceId }
                ?.let {
                    when (it.isVisible) {
                        true -> buttonView.show()
                        false -> buttonView.hide()
                    }
                }
        }
    }

    /**
     * Passing the already selected instance does nothing, so show, counter and visibility are not
     * redone.
     */
    fun selectState(state: ButtonState?) {
        when {
            state == null -> {
                // Hide view
                buttonView.hide()
                selectedState = null
            }

            state != selectedState -> {
                // Select new button state
                selectedState = state
                // Must precede show, which reads the view's current state.
                buttonView.setState(state)

                // Show view
                buttonView.show()

                // Update counter
                state.counter?.let {
                    // Seeds the badge with the store's present value; later changes arrive through
                    // CounterListener.
                    buttonView.updateCounter(
                        counters.getCounter(it.counterId),
                        it.counterId
                    )
                }

                // Update visibility
                scope.launch {
                    // Needed because show always makes the root visible. first() suspends until
                    // the flow has a value, then hides the view again if the matching action is
                    // not visible.
                    applyActions(
                        actions = actionUpdates
                            .first()
                    )
                }
            }
        }
    }


}
