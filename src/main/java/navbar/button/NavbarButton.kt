package navbar.button

import android.view.View
import app.action.ActionDispatcher
import app.action.ActionEvent
import navbar.event.EventDispatcher

/** A button of a section's navbar or a floating button. */
interface NavbarButton {
    fun createView(): View
    /** Routes the button's events to the dispatcher. */
    fun attach(dispatcher: EventDispatcher)
    fun destroy()
    fun onPause() {}
    /** Picks the button's state again (its state script runs in the page). */
    fun refreshUi()
}

/** A multi-state button: a state script picks its state, a tap sends the state's event. */
interface ButtonController : NavbarButton {
    val view: View
    fun setDispatcher(dispatcher: ActionDispatcher)
    fun loadScript()

    override fun createView(): View = view
    override fun attach(dispatcher: EventDispatcher) = setDispatcher(dispatcher)
    override fun refreshUi() = loadScript()
}

/** Where a button state's tap goes; id names it for the plugins' visibility updates. */
interface ButtonSource {
    val id: String
    fun value(): ActionEvent
}
