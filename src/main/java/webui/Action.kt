package webui

import scripting.ScriptPayload

/**
 * What an element of a page does when it is used: a script or a plugin call (the payload), or a
 * built-in action that carries no payload and is known by its id.
 */
interface Action {
    fun payload(): ScriptPayload?

    fun getId(): String
}
