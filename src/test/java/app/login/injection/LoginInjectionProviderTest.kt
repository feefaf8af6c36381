/*
 * Checks that the first-stage login script passes each configured selector to the page's lookup
 * function as a quoted JavaScript string, and an absent selector as a bare null.
 */
package app.login.injection

import app.config.ConfigAuthSelectorsFirstStage
import app.config.ConfigLoginInfo
import org.junit.Assert.assertEquals
import org.junit.Test

class LoginInjectionProviderTest {

    @Test
    fun firstStageSelectorsReachTheScriptAsStringsAndAMissingPasswordAsNull() {
        // The third selector is null, so it must appear unquoted in the script.
        val selectors = ConfigAuthSelectorsFirstStage("#login", "input[name=\"email\"]", null, "button[type=submit]")
        assertEquals(
            "window.FABuild.internal.findLoginElementsFromSelectors(\"#login\", \"input[name=\\\"email\\\"]\", null, \"button[type=submit]\")",
            LoginInjectionProvider.buildFirstStageScript(ConfigLoginInfo(authSelectorsFirstStage = selectors, authSelectorsSecondStage = null, targetLoggedInUrl = "")),
        )
    }
}
