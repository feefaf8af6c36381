/*
 * Groups lists of selectors to remove, CSS items and scripts.
 */
package app.config

import java.util.ArrayList

data class WebContents (
    val selectorsToRemove: List<ConfigSelectorToRemove>,
    val css: List<ConfigCssItem>,
    val scripts: List<ConfigScript>
) {
    /**
     * Lists print with their elements' own toString.
     */
    override fun toString() = "ConfigWebContents(" +
        "selectorsToRemove=$selectorsToRemove, " +
        "css=$css, " +
        "scripts=$scripts" +
    ")"
}
