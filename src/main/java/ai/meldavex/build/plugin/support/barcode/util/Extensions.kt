/*
 * Shared helpers that wrap asset scripts as JS injections that run at start, send a URL to the
 * section controller that is currently shown, and strip the quotes that wrap a JavaScript result
 * string.
 */
package ai.meldavex.build.plugin.support.barcode.util

import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionTyped
import android.content.Context

internal fun <E> List<E>.doIfNotEmpty(action: (List<E>) -> Unit) {
    if (!isEmpty()) {
        action(this)
    }
}

internal fun jsInjectionFromFile(context: Context, filename: String): JsInjection =
    AssetsLoader(context)
        .loadAsString(filename=filename)
        .let { data ->
            JsInjectionTyped(data, JsInjection.RunType.Start)
        }

internal fun PluginAccessPoint.loadUrlInActiveSection(url: String) {
    (
        // main section, or in login/child screen
        if (sectionControllers.isEmpty()) {
            // With no sections configured, the login section controller receives the URL.
            loginSectionController
        } else {
            // An active index outside the list yields null, and the elvis below then returns
            // without loading anything.
            sectionControllers.elementAtOrNull(index=sectionNavigationController.getActiveSectionIndex())
        }
        ?: return
    ).loadUrl(url)
}

/**
 * Removes at most one quote at each end: "\"{}\"" becomes "{}", and an unpaired quote is stripped
 * from its own side only.
 */
fun String.removeJsResultQuotes() = this.removePrefix("\"").removeSuffix("\"")
