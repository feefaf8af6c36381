package navbar.button

import ai.meldavex.mobile.framework.js.injections.emptyResultHandler
import app.action.ActionEvent
import app.action.ActionRequest
import app.action.PluginActionEvent
import app.action.ShareUrlEvent

/** A toggle: the tap runs the state's script in the page. */
class ScriptButtonSource(private val script: String) : ButtonSource {
    override val id = "toggle"
    override fun value(): ActionEvent = ActionRequest(script, emptyResultHandler)
}

/** Back: the page goes back in its history. */
object BackButtonSource : ButtonSource {
    override val id = "back"
    override fun value(): ActionEvent = ActionRequest("window.history.back();", emptyResultHandler)
}

/** Share: the page's url is shared. */
object ShareButtonSource : ButtonSource {
    override val id = "share"
    override fun value(): ActionEvent = ShareUrlEvent
}

/** A plugin's action: the tap goes to the plugin that owns it, with the configured data. */
class PluginButtonSource(private val pluginId: String, private val data: String?) : ButtonSource {
    override val id = pluginId
    override fun value(): ActionEvent = PluginActionEvent(pluginId, data)
}
