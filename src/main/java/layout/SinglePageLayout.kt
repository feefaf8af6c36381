package layout

import ai.meldavex.mobile.framework.js.injections.JsInjection
import android.content.Context
import config.Behavior
import shell.NavigationShell

/**
 * One page under a title bar.
 */
class SinglePageLayout(
    val context: Context,
    val titleBar: TitleBar,
    val userAgentSuffix: String,
    val injections: List<JsInjection>,
    val behavior: Behavior,
) : NavigationShell
