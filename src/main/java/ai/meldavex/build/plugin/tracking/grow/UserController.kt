/*
 * Injects the configured user-ID script into a web section and passes the script's result to the
 * SDK wrapper as the user ID, or clears it by setting null.
 */
package ai.meldavex.build.plugin.tracking.grow

import ai.meldavex.build.plugin.tracking.grow.utils.removeJsResultQuotes
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionTyped
import ai.meldavex.mobile.framework.section.WebSectionController

internal class UserController(
    private val configuration: PluginTrackingGrow,
    private val growSDKWrapper: GrowSDKWrapper
) {
    /**
     * True exactly when processUserId would add an injection.
     */
    internal fun hasUserId() = configuration.userID != null

    internal fun processUserId(controller: WebSectionController) {
        configuration.userID?.let {
            // Runs at page end; quotes are stripped from the result before it is set.
            controller.addInjection(JsInjectionTyped(
                script = it.script,
                runType = JsInjection.RunType.End,
                resultHandler = { result, _ ->
                    // We've got a user ID, add it to the client.
                    val userID = result.removeJsResultQuotes()
                    growSDKWrapper.setUserId(userID)
                }
            ))
        }
    }


    internal fun resetUserId() {
        growSDKWrapper.setUserId(null)
    }
}
