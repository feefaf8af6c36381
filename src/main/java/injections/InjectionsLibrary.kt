package injections

import ai.meldavex.mobile.framework.js.injections.JsInjection

/**
 * The injections of each page, by page index (-1 for the navigation's own page).
 */
interface InjectionsLibrary {
    fun forPage(pageIndex: Int): MutableList<JsInjection>
}
