package app.core

import scripting.ScriptPayload
import webui.Action

/**
 * The built-in alternate action of an element (config.AlternateActionConfig): no payload, known by
 * its id.
 */
object AlternateAction : Action {
    override fun payload(): ScriptPayload? = null

    override fun getId(): String = "alternate"
}
