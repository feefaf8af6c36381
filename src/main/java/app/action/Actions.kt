package app.action

import ai.meldavex.mobile.framework.js.injections.InjectionRunner

/** What a tap on a navbar or floating button asks its section to do. */
sealed class ActionEvent

/** Runs a script in the section's page (a toggle, a state script); the result goes to the callback. */
class ActionRequest(
    val script: String,
    val callback: (String, InjectionRunner) -> Unit,
) : ActionEvent() {
    val resultHandler: (String, InjectionRunner) -> Unit get() = callback
}

/** Shares the url of the section's page. */
object ShareUrlEvent : ActionEvent()

/** A plugin-defined action, handed to the plugin that owns it. */
class PluginActionEvent(val pluginId: String, val payload: String?) : ActionEvent()

/** Takes the events of the buttons attached to it. */
fun interface ActionDispatcher {
    fun dispatch(event: ActionEvent)
}

/** Hears the events of a section's buttons: it takes what is dispatched to it. */
fun interface SectionEventListener : ActionDispatcher {
    fun onEvent(event: ActionEvent)

    override fun dispatch(event: ActionEvent) = onEvent(event)
}
