package app.core

/**
 * Kind 0 follows the in-app browser of a BrowserDialogFragment (target); any other kind hands the
 * main screen's presenter (target) to the web views' file chooser routing (WebViewHooks).
 */
class FileChooserHolder(private val kind: Int, private val target: Any) {
    val presenter: Any
        get() = target
}
