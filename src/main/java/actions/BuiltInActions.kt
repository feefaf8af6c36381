package actions

import scripting.ScriptPayload
import webui.Action

object BuiltInActions {
    /** The built-in standard action of an element (config.StandardActionConfig): no payload. */
    val standard: Action = object : Action {
        override fun payload(): ScriptPayload? = null

        override fun getId(): String = "standard"
    }
}
