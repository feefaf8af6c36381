package app.config

import java.util.ArrayList

data class WebContents (
    val selectorsToRemove: ArrayList<String>,
    val css: ArrayList<String>,
    val scripts: ArrayList<String>
) {
    /**
     * Each list prints in full, so long css or scripts entries lengthen the output.
     */
    override fun toString() = "ConfigWebContents(" +
        "selectorsToRemove=$selectorsToRemove, " +
        "css=$css, " +
        "scripts=$scripts" +
    ")"
}
