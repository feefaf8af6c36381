package scripting

import ai.meldavex.mobile.framework.js.injections.InjectionRunner

/**
 * A script to run in the page; resultHandler gets what the script returns.
 */
class InlineScriptPayload(
    val script: String,
    val resultHandler: (String, InjectionRunner) -> Unit,
) : ScriptPayload
