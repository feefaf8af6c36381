package navbar.event

import app.action.ActionDispatcher

/** An event of a navbar button: what its tap asks the section to do. */
typealias NavbarEvent = app.action.ActionEvent

/** Takes the events of the navbar's buttons. */
interface EventDispatcher : ActionDispatcher {
    fun dispatchEvent(event: NavbarEvent)

    override fun dispatch(event: NavbarEvent) = dispatchEvent(event)
}
